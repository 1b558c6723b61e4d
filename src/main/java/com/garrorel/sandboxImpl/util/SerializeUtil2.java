/*
 * Turns objects into text and back using Java serialization plus Android Base64 with DEFAULT
 * flags, which wraps the output into lines. deserialize expects text produced by serialize,
 * serialize needs a Serializable object graph, and any failure is thrown to the caller.
 */
package com.garrorel.sandboxImpl.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil2 {

    // Deserialize a string as an object
    public static Object deserialize(String str) throws Exception {
        ByteArrayInputStream bIn = new ByteArrayInputStream(Base64.decode(
                str, Base64.DEFAULT));
        ObjectInputStream inputStream = new ObjectInputStream(bIn);
        Object obj = inputStream.readObject();

        inputStream.close();
        bIn.close();

        return obj;
    }

    // Serialize an object to a string
    public static String serialize(Object obj) throws Exception {

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = new ObjectOutputStream(bOut);
        outputStream.writeObject(obj);
        // ObjectOutputStream buffers its data, so it must be flushed before toByteArray, otherwise
        // the encoded bytes could be incomplete.
        outputStream.flush();
        String string = Base64.encodeToString(bOut.toByteArray(),
                Base64.DEFAULT);

        outputStream.close();
        bOut.close();

        return string;
    }

}
