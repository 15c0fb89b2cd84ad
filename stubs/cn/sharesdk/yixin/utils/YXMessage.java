// Stand-in for ShareSDK's Yixin platform (cn.sharesdk.yixin): a message from the Yixin app.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
