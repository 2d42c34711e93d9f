// Part of the ARouter stand-in (see ARouter.java). The served arouter-annotation 1.0.6 gives @Route and
// @Autowired CLASS retention, so reflection can't see them at run time; this reads them from the
// RuntimeInvisibleAnnotations attributes of the class file itself (got through getResourceAsStream),
// keeping only the String-valued members, which are all that routing and injection need.
package com.alibaba.android.arouter.launcher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a class file as a resource through the given loader and returns null when there is none.
 * From both the RuntimeInvisible and RuntimeVisible annotation attributes, it records the
 * String-valued members of the annotations on the class and on each field; method attributes are
 * skipped. parse reads the file front to back and keeps only the UTF8 constants in pool, because
 * attribute, annotation and member names are looked up there. Long and double entries take two
 * pool slots. Element values that are not Strings, including arrays and nested annotations, are
 * read past and dropped.
 */
final class ClassFileAnnotations {

    /** Annotations on the class: type descriptor (e.g. "Lcom/x/Route;") to its String members. */
    final Map<String, Map<String, String>> onClass = new HashMap<>();
    /** Annotations on each field, by field name. */
    final Map<String, Map<String, Map<String, String>>> onFields = new HashMap<>();

    private Object[] pool;

    static ClassFileAnnotations read(Class<?> type) throws IOException {
        ClassLoader loader = type.getClassLoader() != null ? type.getClassLoader() : ClassLoader.getSystemClassLoader();
        return read(loader, type.getName());
    }

    static ClassFileAnnotations read(ClassLoader loader, String className) throws IOException {
        InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        try (DataInputStream data = new DataInputStream(in)) {
            ClassFileAnnotations result = new ClassFileAnnotations();
            result.parse(data);
            return result;
        }
    }

    private void parse(DataInputStream in) throws IOException {
        if (in.readInt() != 0xCAFEBABE) {
            throw new IOException("not a class file");
        }
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        pool = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: pool[i] = in.readUTF(); break;
                case 3: case 4: in.readInt(); break;
                case 5: case 6: in.readLong(); i++; break;
                case 7: case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
                case 9: case 10: case 11: case 12: case 17: case 18: in.readInt(); break;
                case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.readUnsignedShort(); // access flags
        in.readUnsignedShort(); // this class
        in.readUnsignedShort(); // super class
        int interfaces = in.readUnsignedShort();
        for (int i = 0; i < interfaces; i++) {
            in.readUnsignedShort();
        }
        int fields = in.readUnsignedShort();
        for (int i = 0; i < fields; i++) {
            in.readUnsignedShort();
            String name = (String) pool[in.readUnsignedShort()];
            in.readUnsignedShort();
            Map<String, Map<String, String>> found = new HashMap<>();
            readAttributes(in, found);
            if (!found.isEmpty()) {
                onFields.put(name, found);
            }
        }
        int methods = in.readUnsignedShort();
        for (int i = 0; i < methods; i++) {
            in.readUnsignedShort();
            in.readUnsignedShort();
            in.readUnsignedShort();
            readAttributes(in, null);
        }
        readAttributes(in, onClass);
    }

    private void readAttributes(DataInputStream in, Map<String, Map<String, String>> into) throws IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            String name = (String) pool[in.readUnsignedShort()];
            int length = in.readInt();
            if (into != null && ("RuntimeInvisibleAnnotations".equals(name) || "RuntimeVisibleAnnotations".equals(name))) {
                int annotations = in.readUnsignedShort();
                for (int a = 0; a < annotations; a++) {
                    Map<String, String> members = new HashMap<>();
                    String type = readAnnotation(in, members);
                    into.put(type, members);
                }
            } else {
                in.readFully(new byte[length]);
            }
        }
    }

    private String readAnnotation(DataInputStream in, Map<String, String> members) throws IOException {
        String type = (String) pool[in.readUnsignedShort()];
        int pairs = in.readUnsignedShort();
        for (int i = 0; i < pairs; i++) {
            String name = (String) pool[in.readUnsignedShort()];
            String value = readElementValue(in);
            if (members != null && value != null) {
                members.put(name, value);
            }
        }
        return type;
    }

    /** Returns the value of a String element, null for any other kind (which is skipped). */
    private String readElementValue(DataInputStream in) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 's':
                return (String) pool[in.readUnsignedShort()];
            case 'B': case 'C': case 'D': case 'F': case 'I': case 'J': case 'S': case 'Z': case 'c':
                in.readUnsignedShort();
                return null;
            case 'e':
                in.readUnsignedShort();
                in.readUnsignedShort();
                return null;
            case '@':
                readAnnotation(in, null);
                return null;
            case '[':
                int n = in.readUnsignedShort();
                for (int i = 0; i < n; i++) {
                    readElementValue(in);
                }
                return null;
            default:
                throw new IOException("bad element value tag " + (char) tag);
        }
    }
}
