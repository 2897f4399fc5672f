/* Part of the OkGo replacement (see com.lzy.okgo.OkGo). It keeps no cache: DEFAULT asks the network. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
