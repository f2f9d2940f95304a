// Stand-in for the vendor mQQ SMS helper that SmsPayment calls; reads plain values, sends no SMS.
package unnamed;

import javax.microedition.midlet.MIDlet;

public class SmsGateway {
   private static MIDlet midlet;

   public SmsGateway(MIDlet m) {
      midlet = m;
   }

   private static String property(String key, String def) {
      String value = midlet == null ? null : midlet.getAppProperty(key);
      return value == null ? def : value;
   }

   public static int getBillingMode() {
      return 0;
   }

   public String[] readDoSms(int priceTier, int productId) throws Exception {
      String content = property("DoSmsContent" + priceTier, null);
      String number = property("DoSmsNumber", null);
      if(content == null || number == null) {
         throw new Exception("no DO SMS data in the JAD");
      }

      return new String[]{content, number};
   }

   public static String[] getSmsParts(int n) {
      String[] parts = new String[n];

      for(int i = 0; i < n; ++i) {
         parts[i] = property("SmsPart" + (i + 1), "");
      }

      return parts;
   }

   public static String getAppId() {
      return property("MIDlet-Name", "");
   }

   public static String getAppVersion() {
      return property("MIDlet-Version", "");
   }

   public static String getDeviceModel() {
      String model = System.getProperty("microedition.platform");
      return model == null ? "" : model;
   }

   public static String getChannelId() {
      return property("ChannelId", "0");
   }

   public static String getUserTag() {
      return property("UserTag", "0");
   }
}
