// Stand-in for ARouter's facade.template.IProvider (arouter-api; see launcher/ARouter.java): the base
// type of services fetched with ARouter.getInstance().navigation(Class).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
