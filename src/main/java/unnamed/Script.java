/*
 * Argument accessors read the current command, whose element 0 is the name, so argument i sits at
 * index i + 1; next is the position in commands that toString reports.
 */
package unnamed;

import java.util.Vector;

// One loaded script: its command lines (each split into name and args) and where it is.
public final class Script {
   public String path;
   public Actor owner;
   public boolean repeatable;
   public boolean autoRun;
   public Vector locals = new Vector();
   public Vector globals;
   public String[][] commands;
   public int next;
   public String[] command;
   public boolean done;

   public Script(String path, Actor owner, boolean repeatable, String[][] commands) {
      this.path = path;
      this.owner = owner;
      this.repeatable = repeatable;
      this.commands = commands;
   }

   public final String getArg(int i) {
      return this.command[i + 1];
   }

   public final int getInt(int i) {
      // Throws NumberFormatException if the argument is not a decimal integer.
      return Integer.parseInt(this.getArg(i));
   }

   public final boolean getBoolean(int i) {
      // Only the exact lowercase string "true" counts as true.
      return this.getArg(i).equals("true");
   }

   public final int argCount() {
      // A command that holds only its name gives 0.
      return this.command.length - 1;
   }

   public final String toString() {
      return "script[" + this.path + " line=" + this.next + "/" + this.commands.length + "]";
   }
}
