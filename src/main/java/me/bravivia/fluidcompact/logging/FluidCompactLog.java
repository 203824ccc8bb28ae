package me.bravivia.fluidcompact.logging;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.bravivia.fluidcompact.FluidCompact;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The FluidCompact-only log file, containing only FluidCompact lines.
 *
 * <p>The file lives in {@code logs/fluidcompact.log}. The previous run is kept as
 * {@code fluidcompact-previous.log}. When the active file reaches {@value #MAX_LOG_FILE_BYTES}
 * bytes it is rolled over to {@code fluidcompact-rolled.log}, replacing any earlier rolled file.
 */
public final class FluidCompactLog {
    private static final String LOG_FILE_NAME = "fluidcompact.log";
    private static final String PREVIOUS_LOG_FILE_NAME = "fluidcompact-previous.log";
    /** The earlier part of a run that outgrew {@link #MAX_LOG_FILE_BYTES}. */
    private static final String ROLLED_LOG_FILE_NAME = "fluidcompact-rolled.log";
    /** Soft cap on the active log file (16 MiB). */
    private static final long MAX_LOG_FILE_BYTES = 16L * 1024L * 1024L;
    /**
     * Locale.ROOT keeps the timestamp format independent of the system locale.
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);

    /**
     * Guards writer, logFile, bytesWritten and initialized. The throttle maps are concurrent maps
     * and are not guarded by it.
     */
    private static final Object LOCK = new Object();
    /** Last verbose-emission time per key, used by {@link #debugThrottled}. */
    private static final Map<String, Long> LAST_VERBOSE_MILLIS = new ConcurrentHashMap<>();
    /**
     * State for {@link #errorThrottled}: key to {@code [lastEmissionMillis, suppressedCount]}.
     */
    private static final Map<String, long[]> ERROR_THROTTLE_STATE = new ConcurrentHashMap<>();
    /**
     * One-minute window per error key.
     */
    private static final long ERROR_THROTTLE_MILLIS = 60_000L;
    /** Size above which expired throttle entries are pruned. */
    private static final int THROTTLE_KEYS_PRUNE_THRESHOLD = 512;

    /**
     * Null means file logging is off: either opening failed or a later write failed. Nothing
     * reopens it.
     */
    private static BufferedWriter writer;
    private static Path logFile;
    private static long bytesWritten;
    private static boolean initialized;

    private FluidCompactLog() {}

    /** Opens the log file, preserving the previous run. Safe to call more than once. */
    public static void initialize() {
        synchronized (LOCK) {
            if (initialized) {
                return;
            }
            // Set before the try, so a failed open is not retried; later calls return at once and
            // writer stays null.
            initialized = true;
            try {
                Path logsFolder = FMLPaths.GAMEDIR.get().resolve("logs");
                Files.createDirectories(logsFolder);
                Path current = logsFolder.resolve(LOG_FILE_NAME);
                // Must run before the open below, whose TRUNCATE_EXISTING would otherwise wipe the
                // last run's file.
                keepPreviousRun(current, logsFolder.resolve(PREVIOUS_LOG_FILE_NAME));
                // Drop a rolled file left over from an earlier run.
                Files.deleteIfExists(logsFolder.resolve(ROLLED_LOG_FILE_NAME));
                writer = Files.newBufferedWriter(current, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
                logFile = current;
            } catch (IOException | RuntimeException exception) {
                FluidCompact.LOGGER.warn("FluidCompact could not open its own log file, using latest.log only", exception);
            }
        }
        // Only the first call gets here, because later calls return from inside the lock. write
        // takes LOCK itself.
        info("FluidCompact log started. Java {} on {}", System.getProperty("java.version"), System.getProperty("os.name"));
    }

    /** Path of the live log file, or null when the file could not be opened. */
    public static Path logFilePath() {
        synchronized (LOCK) {
            return logFile;
        }
    }

    /**
     * Unlike warn and error, info goes only to the file, not to the main logger.
     */
    public static void info(String pattern, Object... args) {
        write("INFO", format(pattern, args), null);
    }

    public static void warn(String pattern, Object... args) {
        String message = format(pattern, args);
        FluidCompact.LOGGER.warn("[FluidCompact] {}", message);
        write("WARN", message, null);
    }

    public static void error(String message, Throwable throwable) {
        FluidCompact.LOGGER.error("[FluidCompact] {}", message, throwable);
        write("ERROR", message, throwable);
    }

    /**
     * Logs an error at most once per minute for a given key, suffixing the message with the
     * number of hidden identical errors since the last emission.
     */
    public static void errorThrottled(String key, String message, Throwable throwable) {
        long now = System.currentTimeMillis();
        // A zero timestamp means the key never emitted, so the first error for a key always gets
        // through. Locking the per-key array keeps counting and resetting atomic for that key.
        long[] state = ERROR_THROTTLE_STATE.computeIfAbsent(key, ignored -> new long[2]);
        String suffix;
        synchronized (state) {
            if (state[0] != 0 && now - state[0] < ERROR_THROTTLE_MILLIS) {
                state[1]++;
                return;
            }
            // E.g. three errors suppressed gives " (3 identical error(s) hidden during the last
            // minute)".
            suffix = state[1] > 0 ? " (" + state[1] + " identical error(s) hidden during the last minute)" : "";
            state[0] = now;
            state[1] = 0;
        }
        // Logged after releasing the per-key lock, so file I/O never holds it.
        error(message + suffix, throwable);
    }

    /**
     * Detailed diagnostics. Written when either debug mode or the verbose toggle is on.
     */
    public static void debug(String pattern, Object... args) {
        if (isVerbose() || isDebugMode()) {
            write("DEBUG", format(pattern, args), null);
        }
    }

    /**
     * Detail line written only in debug mode (LOG_DEBUG_MODE).
     */
    public static void trace(String pattern, Object... args) {
        if (isDebugMode()) {
            write("TRACE", format(pattern, args), null);
        }
    }

    /** True when debug or verbose lines would reach the log file; lets callers skip gathering data. */
    public static boolean isDetailLoggingActive() {
        // Includes the file check because debug and trace lines go only to the file.
        return isFileEnabled() && (isDebugMode() || isVerbose());
    }

    /**
     * Detailed diagnostics rate-limited to once per {@link #throttleMillis()} ms per key.
     *
     * <p>Normal mode ({@code logVerbose=false}) suppresses these messages entirely.
     * Verbose mode ({@code logVerbose=true}) emits at most one message per throttle
     * window. Debug mode bypasses throttling and writes every message.
     */
    public static void debugThrottled(String key, String pattern, Object... args) {
        // Debug mode writes every call and does not update LAST_VERBOSE_MILLIS.
        if (isDebugMode()) {
            write("DEBUG", format(pattern, args), null);
            return;
        }
        if (!isVerbose()) {
            return;
        }
        long now = System.currentTimeMillis();
        // A missing key counts as 0, so a key's first message passes.
        long last = LAST_VERBOSE_MILLIS.getOrDefault(key, 0L);
        if (now - last < throttleMillis()) {
            return;
        }
        LAST_VERBOSE_MILLIS.put(key, now);
        pruneThrottleKeys(now);
        write("DEBUG", format(pattern, args), null);
    }

    /** Drops throttle entries whose window expired, but only once the map has grown large. */
    private static void pruneThrottleKeys(long now) {
        // Entries older than the window would pass the check anyway, so dropping them changes no
        // output; it only bounds the map.
        if (LAST_VERBOSE_MILLIS.size() <= THROTTLE_KEYS_PRUNE_THRESHOLD) {
            return;
        }
        long window = throttleMillis();
        LAST_VERBOSE_MILLIS.values().removeIf(lastMillis -> now - lastMillis >= window);
    }

    /** Renames the latest run's log so it stays available as the previous run. */
    private static void keepPreviousRun(Path current, Path previous) {
        // On first launch there is no earlier file to keep.
        if (!Files.exists(current)) {
            return;
        }
        try {
            Files.move(current, previous, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            // Only logged at debug; the open in initialize then truncates the old file.
            FluidCompact.LOGGER.debug("Could not keep previous FluidCompact log", exception);
        }
    }

    /**
     * Moves the full active file to the rolled slot and starts a fresh one. Called under
     * {@link #LOCK} once {@link #MAX_LOG_FILE_BYTES} is reached.
     */
    private static void rollOver() throws IOException {
        // Closed first so all buffered text is in the file before it moves.
        writer.close();
        Files.move(logFile, logFile.resolveSibling(ROLLED_LOG_FILE_NAME), StandardCopyOption.REPLACE_EXISTING);
        writer = Files.newBufferedWriter(logFile, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        // The notice line written below is not counted toward the cap.
        bytesWritten = 0;
        writer.write("[" + LocalDateTime.now().format(TIMESTAMP)
                + "] [log/INFO] Log rolled over, the earlier part of this run is in "
                + ROLLED_LOG_FILE_NAME);
        writer.newLine();
        writer.flush();
    }

    private static void write(String level, String message, Throwable throwable) {
        // Read before taking LOCK; the config read does not need it.
        if (!isFileEnabled()) {
            return;
        }
        synchronized (LOCK) {
            if (writer == null) {
                return;
            }
            try {
                String line = "[" + LocalDateTime.now().format(TIMESTAMP)
                        + "] [" + Thread.currentThread().getName() + "/" + level + "] " + message;
                writer.write(line);
                writer.newLine();
                // Counts chars, with newLine as one char, not UTF-8 bytes. Non-ASCII text or a
                // two-char line separator makes the file larger than the count, so the cap is
                // approximate.
                bytesWritten += line.length() + 1;
                if (throwable != null) {
                    String stackTrace = stackTraceOf(throwable);
                    writer.write(stackTrace);
                    bytesWritten += stackTrace.length();
                }
                // Flushed per call so the file is current after every line.
                writer.flush();
                // Checked after writing, so one entry, such as a long stack trace, can push the
                // file past the cap.
                if (bytesWritten >= MAX_LOG_FILE_BYTES) {
                    rollOver();
                }
            } catch (IOException exception) {
                // Covers rollover failures too; after any I/O error this run writes no more lines
                // to the file.
                writer = null;
                FluidCompact.LOGGER.warn("FluidCompact log file became unwritable, file logging stopped", exception);
            }
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        StringWriter buffer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(buffer));
        return buffer.toString();
    }

    /** Minimal {}-placeholder formatting in SLF4J style. */
    private static String format(String pattern, Object... args) {
        // Capacity guess of about 16 chars per argument.
        StringBuilder result = new StringBuilder(pattern.length() + 16 * args.length);
        int argumentIndex = 0;
        int cursor = 0;
        while (cursor < pattern.length()) {
            int placeholder = pattern.indexOf("{}", cursor);
            // Extra args are dropped and extra placeholders stay literal, e.g. format("a={} b={}",
            // 1) gives "a=1 b={}". There is no escaping of "{}".
            if (placeholder < 0 || argumentIndex >= args.length) {
                break;
            }
            result.append(pattern, cursor, placeholder).append(args[argumentIndex++]);
            cursor = placeholder + 2;
        }
        result.append(pattern, cursor, pattern.length());
        return result.toString();
    }

    /**
     * Before config load, file logging defaults on while verbose and debug default off, so only
     * info, warn and error lines reach the file that early.
     */
    private static boolean isFileEnabled() {
        try {
            return FluidCompactCompatConfig.LOG_FILE_ENABLED.get();
        } catch (IllegalStateException notLoadedYet) {
            // Config not loaded yet: keep file logging on.
            return true;
        }
    }

    /** Debug mode: adds unthrottled debug lines and trace lines on top of verbose mode. */
    public static boolean isDebugMode() {
        try {
            return FluidCompactCompatConfig.LOG_DEBUG_MODE.get();
        } catch (IllegalStateException notLoadedYet) {
            return false;
        }
    }

    private static boolean isVerbose() {
        try {
            return FluidCompactCompatConfig.LOG_VERBOSE.get();
        } catch (IllegalStateException notLoadedYet) {
            return false;
        }
    }

    private static long throttleMillis() {
        try {
            return FluidCompactCompatConfig.LOG_VERBOSE_THROTTLE_MS.get();
        } catch (IllegalStateException notLoadedYet) {
            // One-second window until the config is loaded.
            return 1_000L;
        }
    }
}
