/*
 * Callback type with one action that takes no arguments and returns nothing.
 */
package app.command;

/**
 * Work run once a download permission check passes, or queued on a CommandHandler.
 */
public interface AuthCallback {
    void execute();
}
