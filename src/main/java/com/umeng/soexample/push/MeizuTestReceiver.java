/*
 * Push receiver that takes all its behavior from MeizuPushReceiver without overrides.
 */
package com.umeng.soexample.push;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}
