// Stand-in for the Tencent MBox (QQ community/ranking) SDK client; rankings come only from scores uploaded in this run.
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MBoxClient {
   private static Vector scores = new Vector();
   private static Vector nicks = new Vector();
   private MIDlet midlet;
   private Display display;
   private Canvas canvas;
   private InfoListener listener;

   public MBoxClient(MIDlet midlet, Display display, Canvas canvas, InfoListener listener, int width, int height, int leftSoftKey, int rightSoftKey, int gameId, int productId, String extra) {
      this.midlet = midlet;
      this.display = display;
      this.canvas = canvas;
      this.listener = listener;
   }

   public void startMBox(int page, int arg) {
      Alert alert = new Alert("QQ社区", "QQ社区在本机不可用", null, AlertType.INFO);
      alert.setTimeout(1500);
      this.display.setCurrent(alert, this.canvas);
   }

   public void requestData(int type) {
      StringBuffer message = new StringBuffer();

      for(int i = 0; i < scores.size(); ++i) {
         message.append(scores.elementAt(i)).append("|").append(nicks.elementAt(i)).append("|#|");
      }

      this.listener.notify(12, new ResponseInfo(0, message.toString()));
   }

   public void uploadUserData(int score, String nick, int a, int b, String c, String d, String e) {
      int i = 0;

      while(i < scores.size() && ((Integer)scores.elementAt(i)).intValue() >= score) {
         ++i;
      }

      scores.insertElementAt(new Integer(score), i);
      nicks.insertElementAt(nick != null && nick.length() > 0 ? nick : "本机玩家", i);
      this.listener.notify(3, new ResponseInfo(0, null));
   }
}
