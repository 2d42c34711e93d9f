/*
 * Renames the classes of a jar for androidx. Each .class entry of the jar named by the first
 * argument is read with ASM, and every type name in it passes through a prefix table. The
 * rewritten bytes are written under the folder named by the second argument, at the entry's path.
 * Entries that are not classes are skipped and not copied.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Rewrites the android.support names in a jar built against the old support library to their androidx
 * names (the Jetifier step of a Gradle build) and writes the classes into a folder.
 * Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java IN.jar OUT_DIR
 */
public class Jetify {
    /**
     * Pairs of old and new prefix, checked from the top, where the first match wins. A
     * single-class entry must therefore stay above the package entry that would also match it:
     * android/support/v4/view/ViewPager must come before android/support/v4/view/.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        // The rest of the name after the prefix is kept, so
                        // android/support/v4/view/ViewCompat becomes
                        // androidx/core/view/ViewCompat. The match is on the raw prefix, so any
                        // class whose name merely starts with RecyclerView falls under that entry
                        // too.
                        return m[1] + name.substring(m[0].length());
                    }
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) {
                    continue;
                }
                // With flags 0 nothing is recomputed; only the names change.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(in.readAllBytes()).accept(new ClassRemapper(writer, remapper), 0);
                Path out = Paths.get(args[1], e.getName());
                // Parent folders are made per class as its path needs them, and a file already at
                // that path is overwritten.
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
