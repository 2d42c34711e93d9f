/*
 * Fills the url field of a CommonWebActivity from the "url" extra of its launching intent. The
 * cast means inject must receive that activity, and a missing extra leaves url null.
 */
package com.teldadex.zhihui.common.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonWebActivity substitute = (CommonWebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
