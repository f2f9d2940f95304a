// Stand-in for the vendor billing UI (SMS purchase screen): composes the message via SmsPayment, sends nothing, answers not paid.
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Config implements Runnable {
   public static int resultCode = -1;
   public static int pendingAction;
   public static int payItem;
   private static final int ALERT_MILLIS = 500;
   private MIDlet midlet;
   private Display display;
   private Canvas canvas;
   private int price;
   private String text;

   public Config(MIDlet midlet, Display display, Canvas canvas, int point, int price, String text, int smsCount, int flag) {
      this.midlet = midlet;
      this.display = display;
      this.canvas = canvas;
      this.price = price;
      this.text = text;
      payItem = point;
   }

   public void show() {
      resultCode = -1;

      try {
         SmsPayment.getInstance().prepare(this.midlet, this.price);
         System.out.println("Config: SMS not sent: " + SmsPayment.smsContent + " -> " + SmsPayment.smsNumber);
      } catch (Exception e) {
         e.printStackTrace();
      }

      Alert alert = new Alert("购买", this.text + "\n短信未发送，未付费。", null, AlertType.INFO);
      alert.setTimeout(ALERT_MILLIS);
      this.display.setCurrent(alert, this.canvas);
      new Thread(this).start();
   }

   public void run() {
      try {
         Thread.sleep(ALERT_MILLIS);
      } catch (InterruptedException e) {
      }

      if(resultCode == -1) {
         resultCode = 1;
      }

      this.display.setCurrent(this.canvas);
   }
}
