/*
 * Builds the SMS text and destination number for buying a paid item through SmsGateway. prepare
 * asks the gateway for a billing mode. Mode 1 reads ready-made content and number; mode 0
 * assembles the body from gateway fields and PayTexts. A gateway failure or unknown mode falls
 * back to an entry of PayTexts.smsCodes. Results are left in static fields, and setSmsCount
 * restarts the send counters on each path.
 */
package unnamed;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

public final class SmsPayment {
   private static SmsPayment instance = null;
   public static int status;
   public static int sendStep;
   public static int sentCount;
   public static int smsCount;
   public static int payResult;
   public static String smsContent;
   public static String smsNumber;
   public static String extraInfo;
   public static int selectedItem;
   public static int billingMode;

   static {
      new Random();
      status = 1;
      sendStep = 0;
      sentCount = 0;
      smsCount = 0;
      payResult = 0;
      smsContent = null;
      smsNumber = "1069000002";
      extraInfo = "";
      selectedItem = -1;
      billingMode = 0;
   }

   private SmsPayment() {
      instance = this;
   }

   /**
    * The constructor records itself in instance, so only the first call creates an object.
    */
   public static SmsPayment getInstance() {
      return instance == null ? new SmsPayment() : instance;
   }

   /**
    * Counts below 1 raise NumberFormatException. Otherwise both sentCount and sendStep go back to
    * 0.
    */
   private static void setSmsCount(int count) {
      if(count <= 0) {
         throw new NumberFormatException("发送的短信数量必须大于或等于 1");
      } else {
         smsCount = count;
         sentCount = 0;
         sendStep = 0;
      }
   }

   /**
    * Returns whether content and number are both set. price matters only in mode 0, where it is
    * halved into the message count. Price 4 gives 2 messages; price 0 or 1 gives 0, which throws
    * from setSmsCount out of this method.
    */
   public final boolean prepare(MIDlet midlet, int price) {
      SmsGateway gateway = null;

      try {
         gateway = new SmsGateway(midlet);
      } catch (Exception e) {
         setSmsCount(1);
         smsContent = PayTexts.smsCodes[PayTexts.prices[Config.payItem]];
         smsNumber = "10690000000001";
         (new Exception("创建mQQSms对象失败！")).printStackTrace();
         return isReady();
      }

      // If reading the billing mode throws, mode stays 1.
      int mode = 1;

      try {
         mode = SmsGateway.getBillingMode();
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.billingMode = mode;
      // Mode 1 is DO billing, mode 0 is short-code billing.
      if(mode == 1) {
         try {
            String[] sms = gateway.readDoSms(PayTexts.prices[Config.payItem], 152);
            String content = sms[0];
            String number = sms[1];
            setSmsCount(1);
            smsContent = content;
            smsNumber = number;
         } catch (Exception e) {
            setSmsCount(1);
            smsContent = PayTexts.smsCodes[PayTexts.prices[Config.payItem]];
            smsNumber = "10690000000001";
            (new Exception("DO模式读取JAD数据失败！")).printStackTrace();
            return isReady();
         }
      } else {
         // Any mode other than 0 or 1 uses the same fallback as a gateway creation failure.
         if(mode != 0) {
            setSmsCount(1);
            smsContent = PayTexts.smsCodes[PayTexts.prices[Config.payItem]];
            smsNumber = "10690000000001";
            (new Exception("计费模式既不是短代模式也不是DO模式！")).printStackTrace();
            return isReady();
         }

         String[] parts = SmsGateway.getSmsParts(2);
         setSmsCount(price / 2);
         this.status = 1;
         // Fields are joined by single spaces in this fixed order of constants, gateway values and
         // PayTexts codes.
         smsContent = parts[0] + " " + 152 + " " + "122" + " " + "Z600" + " " + SmsGateway.getAppId() + " " + SmsGateway.getAppVersion() + " " + SmsGateway.getDeviceModel() + " " + SmsGateway.getChannelId() + " " + SmsGateway.getUserTag() + " " + PayTexts.channelCodes[Config.payItem] + " " + PayTexts.itemCodes[Config.payItem] + " " + "Z600";
         System.out.println(smsContent);
         smsNumber = "1069000002";
      }

      return !isReady()?false:true;
   }

   private static boolean isReady() {
      return smsContent == null?false:smsNumber != null;
   }
}
