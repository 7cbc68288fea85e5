/*
 * Deep-copies a list by serializing a fresh ArrayList of it to bytes and reading it back, so the
 * result shares no element objects with the source.
 */
package com.neusoft.edu.wecampus.tianda.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 深拷贝列表 (序列化再反序列化, 元素须实现 Serializable)
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // Wrapping in ArrayList makes the top-level object serializable whatever List type is
            // passed in. A non-serializable element causes an IOException, which is rethrown as an
            // IllegalStateException.
            out.writeObject(new ArrayList<>(src));
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("deepCopy failed", e);
        }
    }
}
