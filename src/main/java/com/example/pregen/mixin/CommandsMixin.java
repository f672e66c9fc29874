/*
 * Appends the pregen commands to vanilla's command dispatcher by hooking the end of the Commands
 * constructor and handing PreGenCommand.register the dispatcher, build context and selection.
 */
package com.example.pregen.mixin;

import com.example.pregen.PreGenCommand;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Registers the pregen commands into vanilla's dispatcher when it is built. */
@Mixin(Commands.class)
public abstract class CommandsMixin {

  @Shadow @Final private CommandDispatcher<CommandSourceStack> f_82090_;

  /**
   * Injecting at RETURN means the constructor body has already run, so the final field f_82090_
   * holds the dispatcher and the pregen commands are added after the vanilla setup.
   */
  @Inject(method = "<init>", at = @At("RETURN"))
  private void registerPreGenCommand(
      Commands.CommandSelection selection,
      CommandBuildContext buildContext,
      CallbackInfo ci) {
    PreGenCommand.register(this.f_82090_, buildContext, selection);
  }
}
