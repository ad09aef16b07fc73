package com.galvivo.utils.system;

import com.galvivo.utils.io.IoUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;

public class ShellUtils {

    public static class CommandResult {
        /** exit value of the shell, -1 when it could not run */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Runs the command in "sh" (or "su" when isRoot) and waits for it.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        if (command == null || command.isEmpty()) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader out = null;
        BufferedReader err = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Both pipes are drained while the shell runs, the error text on its own thread, so
            // neither fills up and blocks it.
            final BufferedReader errReader = err;
            FutureTask<String> errorText = new FutureTask<>(() -> readAll(errReader));
            new Thread(errorText).start();
            String successText = readAll(out);
            int result = process.waitFor();
            return new CommandResult(result, successText, errorText.get());
        } catch (Exception e) {
            return new CommandResult(-1, null, String.valueOf(e));
        } finally {
            IoUtil.closeQuietly(os);
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(err);
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
