package host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Host capability for ARouter: on a device its route scan reads the APK's dex files, which the
 * JVM host lacks; here the same scan lists the classes of the package on the class path, so the
 * routes that arouter-compiler generated are found. Registered in robolectric.properties.
 */
@Implements(ClassUtils.class)
public class ShadowRouteScan {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        Enumeration<URL> dirs = ShadowRouteScan.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            File[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).listFiles() : null;
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().endsWith(".class")) {
                    classNames.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                }
            }
        }
        return classNames;
    }
}
