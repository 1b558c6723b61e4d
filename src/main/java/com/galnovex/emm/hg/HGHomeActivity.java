package com.galnovex.emm.hg;

import com.galnovex.emm.core.YYPFragmentActivity;

/**
 * HG 首页：页签来自 app.configure 的 windows
 */
public class HGHomeActivity extends YYPFragmentActivity {
}
