package com.galnovex.mina;

import com.galnovex.protocol.AppLoginMessage;
import com.galnovex.protocol.HeartMessage;
import com.galnovex.protocol.LocationUPush;
import com.galnovex.protocol.Message;
import com.galnovex.protocol.NotifyAndMsg;
import com.galnovex.protocol.NotifyBack;
import com.galnovex.protocol.ResponseHeartMessage;
import com.galnovex.protocol.ResponseMessage;
import com.galnovex.protocol.Tag;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息编解码：每条消息是4字节长度(大端)加上消息对象的UTF-8 JSON，
 * JSON的键是消息类的字段名(含 msgType)，解码时按 msgType 选择消息类
 */
public class ProtocolCodecFactoryImpl implements ProtocolCodecFactory {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<Message.MsgType, Class<? extends Message>> TYPES =
            new EnumMap<Message.MsgType, Class<? extends Message>>(Message.MsgType.class);

    static {
        TYPES.put(Message.MsgType.PUSH_MSG, NotifyAndMsg.class);
        TYPES.put(Message.MsgType.RESPONSE_MSG, ResponseMessage.class);
        TYPES.put(Message.MsgType.HEART_MSG, HeartMessage.class);
        TYPES.put(Message.MsgType.APPLOGIN_MSG, AppLoginMessage.class);
        TYPES.put(Message.MsgType.RESPONSE_HEART_MSG, ResponseHeartMessage.class);
        TYPES.put(Message.MsgType.LBS_MSG, LocationUPush.class);
        TYPES.put(Message.MsgType.TAG_SET_MSG, Tag.class);
        TYPES.put(Message.MsgType.NOTIFY_BACK_MSG, NotifyBack.class);
    }

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            IoBuffer buffer = IoBuffer.allocate(256).setAutoExpand(true);
            buffer.putPrefixedString(toJson((Message) message).toString(), 4, UTF8.newEncoder());
            buffer.flip();
            out.write(buffer);
        }
    };

    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            if (!in.prefixedDataAvailable(4)) {
                return false;
            }
            out.write(fromJson(new JSONObject(in.getPrefixedString(4, UTF8.newDecoder()))));
            return true;
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    /**
     * JSON转为消息对象
     */
    public static Message fromJson(JSONObject json) throws Exception {
        Message message = TYPES.get(Message.MsgType.valueOf(json.getString("msgType"))).newInstance();
        for (Field field : fields(message.getClass())) {
            String key = field.getName();
            Class<?> type = field.getType();
            if (!json.has(key) || type == Message.MsgType.class) {
                continue;
            }
            if (type == int.class) {
                field.setInt(message, json.getInt(key));
            } else if (type == boolean.class) {
                field.setBoolean(message, json.getBoolean(key));
            } else if (type == double.class) {
                field.setDouble(message, json.getDouble(key));
            } else if (type == String.class) {
                field.set(message, json.getString(key));
            } else if (type == ArrayList.class) {
                JSONArray array = json.getJSONArray(key);
                ArrayList<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getInt(i));
                }
                field.set(message, list);
            }
        }
        return message;
    }

    private static JSONObject toJson(Message message) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : fields(message.getClass())) {
            Object value = field.get(message);
            if (value instanceof Enum) {
                value = ((Enum<?>) value).name();
            } else if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            }
            json.put(field.getName(), value);
        }
        return json;
    }

    // 消息类及其父类的实例字段
    private static ArrayList<Field> fields(Class<?> cls) {
        ArrayList<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
