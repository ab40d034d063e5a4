// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.filter.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class OpenGlUtils {
    /** Reads a shader's text from res/raw through the app context given to MagicParams. */
    public static String readShaderFromRawResource(int resourceId) {
        if (MagicParams.context == null) {
            return "";
        }
        try (InputStream in = MagicParams.context.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** No GL here: there is no program to link. */
    public static int loadProgram(String vertexShader, String fragmentShader) {
        return 0;
    }
}
