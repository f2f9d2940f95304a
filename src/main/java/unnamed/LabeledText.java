/*
 * Holds a title, a description and a value string; all three fields are public and can be changed.
 */
package unnamed;

public final class LabeledText {
   public String description;
   public String title;
   public String value;

   public LabeledText(String title, String description, String value) {
      this.title = title;
      this.description = description;
      this.value = value;
   }
}
