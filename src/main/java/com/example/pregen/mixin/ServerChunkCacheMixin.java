/*
 * Lets InMemoryChunkGrid answer chunk lookups on a ServerChunkCache for the shadowed level.
 * Ordinary lookups are intercepted at the start. Lighting lookups are intercepted after vanilla
 * has produced its result.
 */
package com.example.pregen.mixin;

import com.example.pregen.InMemoryChunkGrid;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LightChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerChunkCache.class)
public abstract class ServerChunkCacheMixin {

	@Shadow @Final 
	ServerLevel f_8329_;

	@Inject(
		method = "getChunk(IILnet/minecraft/world/level/chunk/ChunkStatus;Z)Lnet/minecraft/world/level/chunk/ChunkAccess;", 
		at = @At(value = "HEAD"), 
		cancellable = true
	)
	private void pregen$serveGridChunk(int chunkX, int chunkZ, ChunkStatus requiredStatus, boolean nonnull, CallbackInfoReturnable<ChunkAccess> cir) {
		// A null result means the grid does not serve this chunk, and the vanilla lookup runs as
		// usual. A non-null result skips vanilla entirely.
		ChunkAccess chunk = InMemoryChunkGrid.chunkForWorker(this.f_8329_, chunkX, chunkZ, requiredStatus);
		if (chunk != null) {
			cir.setReturnValue(chunk);
		}
	}

	@Inject(
		method = "getChunkForLighting", 
		at = @At(value = "RETURN"), 
		cancellable = true
	)
	private void pregen$lightGridChunk(int chunkX, int chunkZ, CallbackInfoReturnable<LightChunk> cir) {
		// The hook runs at RETURN, so the grid sees the vanilla lighting chunk and can choose
		// whether to substitute its own. Null keeps the vanilla value.
		LightChunk chunk = InMemoryChunkGrid.chunkForLighting(this.f_8329_, chunkX, chunkZ, cir.getReturnValue());
		if (chunk != null) {
			cir.setReturnValue(chunk);
		}
	}
}
