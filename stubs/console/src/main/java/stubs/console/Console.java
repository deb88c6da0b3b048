// Part of the stand-in hosts: the console loop that both read, and a way for tests to start a host
// on console lines as its start command does.
package stubs.console;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class Console {
    private Console() {
    }

    /** A host's main method. */
    @FunctionalInterface
    public interface Main {
        void main(String[] args) throws Exception;
    }

    /**
     * Hands each line on standard input to the host until "stop" or the end of input; an error in
     * one line is printed, and the next line is read.
     */
    public static void read(Consumer<String> host) throws IOException {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            try {
                if (!line.isBlank()) {
                    host.accept(line.trim());
                }
            } catch (RuntimeException e) {
                System.out.println("[Server] Error: " + e + (e.getCause() != null ? ", caused by " + e.getCause() : ""));
            }
        }
    }

    /** For a test's console lines: replaces text in a file when the host reads that far. */
    public static Runnable edit(Path file, String old, String replacement) {
        return () -> {
            try {
                Files.writeString(file, Files.readString(file).replace(old, replacement));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    /**
     * Runs a host with this folder on these console lines and returns what it printed; throws if a
     * line failed. The lines are handed over one at a time, so that a Runnable among them runs
     * between the lines around it.
     */
    public static String run(Main host, String folder, Object... lines) throws Exception {
        Iterator<Object> items = List.of(lines).iterator();
        InputStream console = new InputStream() {
            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                while (items.hasNext()) {
                    Object item = items.next();
                    if (item instanceof Runnable action) {
                        action.run();
                    } else {
                        byte[] line = (item + "\n").getBytes(StandardCharsets.UTF_8);
                        System.arraycopy(line, 0, buffer, offset, line.length);
                        return line.length;
                    }
                }
                return -1;
            }
        };
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(console);
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            host.main(new String[] {folder});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        if (output.contains("[Server] Error")) {
            throw new IllegalStateException("A console line failed:\n" + output);
        }
        return output;
    }

    /** How often text stands in a host's output. */
    public static int count(String output, String text) {
        return output.split(Pattern.quote(text), -1).length - 1;
    }
}
