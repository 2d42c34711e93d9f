// Stand-in for ARouter's facade.service.SerializationService (arouter-api; see launcher/ARouter.java).
// The app only names the type (CommonWebActivity$$ARouter$$Autowired asks for it and never calls it),
// so it declares no members of its own.
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
