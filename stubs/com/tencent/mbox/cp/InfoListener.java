// Stand-in for the Tencent MBox SDK callback interface com.tencent.mbox.cp.InfoListener.
package com.tencent.mbox.cp;

public interface InfoListener {
   void notify(int type, ResponseInfo info);
}
