/*
 * Pairs a result object with the activity plugin it belongs to, so a handler receives both in a
 * single message.
 */
package com.g17.game.sdk.bean;

import com.g17.game.sdk.core.IActivityPlugin;

/**
 * A result handed to a handler together with the activity plugin it belongs to.
 */
public class SDKMessageBody {

  private IActivityPlugin activityPlugin;
  private Object obj;

  public SDKMessageBody(IActivityPlugin activityPlugin, Object obj) {
    this.activityPlugin = activityPlugin;
    this.obj = obj;
  }

  public IActivityPlugin getActivityPlugin() {
    return activityPlugin;
  }

  public Object getObj() {
    return obj;
  }
}
