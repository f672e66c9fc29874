// Stand-in for Brigadier's CommandSyntaxException: a parse or command error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
  private final String input;
  private final int cursor;

  public CommandSyntaxException(String message) { this(message, null, -1); }

  public CommandSyntaxException(String message, String input, int cursor) {
    super(message);
    this.input = input;
    this.cursor = cursor;
  }

  public String getMessage() {
    String message = super.getMessage();
    // Shows all the input up to the cursor; Brigadier shows at most its last ten characters, after
    // "..." when cut.
    return input == null ? message : message + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]";
  }
}
