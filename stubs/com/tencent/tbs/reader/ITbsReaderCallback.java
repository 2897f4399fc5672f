/* Part of the TBS document reader stand-in (see TbsFileInterfaceImpl): what the reader reports. */
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {

    void onCallBackAction(Integer actionType, Object args, Object result);
}
