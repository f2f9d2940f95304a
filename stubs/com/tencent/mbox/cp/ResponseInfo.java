// Stand-in for the Tencent MBox SDK answer object com.tencent.mbox.cp.ResponseInfo.
package com.tencent.mbox.cp;

public class ResponseInfo {
   private int code;
   private String message;

   public ResponseInfo(int code, String message) {
      this.code = code;
      this.message = message;
   }

   public int getCode() {
      return this.code;
   }

   public String getMessage() {
      return this.message;
   }
}
