// Stand-in for the IM service's message body: the base type of what an EMMessage carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
