/*
 * Provides an initialization task whose init step does nothing.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import com.elrolix.secret.app.hidden.virtual2.InitTask;

public class WeChatEmptyListener implements InitTask {
	@Override
	public void init() {
	}

}
