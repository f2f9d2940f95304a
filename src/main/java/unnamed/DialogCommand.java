/*
 * Reads a speaker byte, a mood byte and a UTF text after the base command fields; execute shows
 * that NPC dialog with the text prefixed by "D".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DialogCommand extends Command
{
  private String text;
  private int speaker;
  private int mood;

  public final void readFields(DataInputStream stream) throws IOException
  {
    // The base fields precede these in the stream, so this read order must match the stored
    // layout.
    super.readFields(stream);
    this.speaker = stream.readByte();
    this.mood = stream.readByte();
    this.text = stream.readUTF();
  }

  public final void execute()
  {
    GameFlow.showNpcDialog(null, this.speaker, this.mood, new StringBuffer().append("D").append(this.text).toString());
  }
}
