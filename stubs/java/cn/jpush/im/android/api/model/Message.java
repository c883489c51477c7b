// Stand-in for JMessage's Message (cn.jpush.im.android.api.model), which no registry serves: a chat
// message. No chat service is built here and the app reads no member of it, so it has none.
package cn.jpush.im.android.api.model;

public class Message {
}
