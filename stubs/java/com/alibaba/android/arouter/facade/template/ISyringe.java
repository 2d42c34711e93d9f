// Stand-in for ARouter's facade.template.ISyringe (arouter-api; the served AAR can't route under
// Robolectric, see launcher/ARouter.java): a class named <Target>$$ARouter$$Autowired that fills the
// target's @Autowired fields.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
