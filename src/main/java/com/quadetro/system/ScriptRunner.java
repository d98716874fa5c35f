/*
 * Runs a list of Command objects as one root shell session: the script starts with su, takes each
 * command's line in order and ends with exit. Commands that require a command file are not run
 * directly but appended, quoted, to a file under /cache/recovery named by their extended filename.
 */
package com.quadetro.system;

import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootTools.RootTools;
import com.quadetro.commands.Command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class ScriptRunner {
    public void exec(ArrayList<Command> commands) throws TimeoutException, RootDeniedException, IOException {
        ArrayList<String> executableCommands = new ArrayList<>();
        executableCommands.add("su");

        for (final Command c : commands) {
            String line = c.getLine();
            if (c.requiresCommandFile()) {
                line = "echo " + shellQuote(c.getLine()) + " >> /cache/recovery/" + shellQuote(c.getExtendedFilename()) + "\n";
            }
            executableCommands.add(line);
        }

        executableCommands.add("exit");
        final com.stericson.RootShell.execution.Command command = new com.stericson.RootShell.execution.Command(0, executableCommands
                .toArray(new String[executableCommands.size()])) {
            @Override
            public void commandOutput(int id, String line) {
                super.commandOutput(id, line);
            }

            @Override
            public void commandTerminated(int id, String reason) {
                super.commandTerminated(id, reason);
            }

            @Override
            public void commandCompleted(int id, int exitcode) {
                super.commandCompleted(id, exitcode);
            }
        };
        RootTools.getShell(true).add(command);

    }

    /**
     * Wraps a value in single quotes and turns each inner quote into '\'' so the shell reads it
     * literally; for example it's becomes 'it'\''s'. A null value becomes the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
