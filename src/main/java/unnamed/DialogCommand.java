package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DialogCommand extends Command
{
  private String text;
  private int dialogX;
  private int dialogY;

  public final void readFields(DataInputStream stream) throws IOException
  {
    super.readFields(stream);
    this.dialogX = stream.readByte();
    this.dialogY = stream.readByte();
    this.text = stream.readUTF();
  }

  public final void execute()
  {
    GameFlow.showNpcDialog(null, this.dialogX, this.dialogY, new StringBuffer().append("D").append(this.text).toString());
  }
}
