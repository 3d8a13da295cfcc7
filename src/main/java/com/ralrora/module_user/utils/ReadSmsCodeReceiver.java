/*
 * Listens for incoming-SMS broadcasts and extracts a verification code from them. It gets the
 * message parts from the intent, using the platform helper on API 19+ or decoding raw PDUs below
 * that, and reads only the first part's body. If that body contains the fixed bracketed tag that
 * checkSmsBody looks for, the last six-digit run in it is posted on the default EventBus as a
 * VerifyCodeEvent for whichever subscriber is registered.
 */
package com.ralrora.module_user.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.ralrora.module_user.http.VerifyCodeEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ReadSmsCodeReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast action is ignored; only the SMS-received action leads to parsing.
        if (action.equals(SMS_RECEIVED_ACTION)) {
            getSmsCodeFromReceiver(intent);
        }
    }

    /**
     * 广播接收者接收短信
     *
     * @param intent
     */
    private void getSmsCodeFromReceiver(Intent intent) {
        SmsMessage sms = null;
        SmsMessage[] messages = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // if SDK_VERSION >=
        // 19, use new API
        {
            messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
        } else // else, use oldAPI
        {
            messages = getSmsUnder19(intent);
            if (messages == null) {
                return;
            }
        }
        // Only the body of the first message part is examined; an empty array posts no event.
        if (messages.length > 0) {
            sms = messages[0];
            String sender = sms.getOriginatingAddress();
            String smsBody = sms.getMessageBody();

            if (checkSmsBody(smsBody)) {
                String smsCode = parseSmsBody(smsBody);
                EventBus.getDefault().post(new VerifyCodeEvent(smsCode));
            }
        }
    }

    /**
     * 获取短信
     *
     * @param intent
     * @return
     */
    private SmsMessage[] getSmsUnder19(Intent intent) {
        SmsMessage[] message = null;
        Object[] objs = null;
        Bundle bundle = intent.getExtras();
        // The "pdus" extra holds one raw byte[] per message part; if it is missing or empty, null
        // is returned, and the caller treats that as no message.
        objs = (Object[]) bundle.get("pdus");
        if (objs == null || objs.length == 0) {
            return null;
        }
        message = new SmsMessage[objs.length];
        for (int i = 0; i < objs.length; i++) {
            // From API 23 on, the "format" extra is passed along so that each PDU is decoded with
            // the encoding of the network that delivered it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String format = bundle.getString("format");
                message[i] = SmsMessage.createFromPdu((byte[]) objs[i], format);
            } else {
                message[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
            }
        }
        return message;
    }

    /**
     * 解析短信内容
     *
     * @param smsBody
     * @return
     */
    private String parseSmsBody(String smsBody) {
        Pattern p = Pattern.compile(new String("(\\d{6})"));
        Matcher m = p.matcher(smsBody);
        String smsCode = "";
        // Each find overwrites smsCode, so the last six-digit run wins: "code 123456, ref 987654"
        // yields "987654", and a body with no such run yields "". In "1234567" only "123456"
        // matches.
        while (m.find()) {
            smsCode = m.group(0);
        }

        return smsCode;
    }

    private boolean checkSmsBody(String smsBody) {
        Pattern p = Pattern.compile(new String("【WeFun】"));
        Matcher m = p.matcher(smsBody);
        // Returns true at the first occurrence of the tag anywhere in the body; the loop body
        // never repeats.
        while (m.find()) {
            return true;
        }
        String smsCode = "";
        Log.w(getClass().getSimpleName(), "smsCode = " + smsCode);
        return false;
    }


}
