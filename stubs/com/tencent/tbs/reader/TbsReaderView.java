/* Part of the TBS document reader stand-in (see TbsFileInterfaceImpl): the reader's view, never shown. */
package com.tencent.tbs.reader;

public class TbsReaderView {
}
