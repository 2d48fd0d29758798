/*
 * Contract for code that receives and processes one CommandMessage per call.
 */
package app.orchestration;

public interface CommandHandler
{
    void handle(CommandMessage commandMsg);
}
