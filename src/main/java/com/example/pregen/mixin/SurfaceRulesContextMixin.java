/*
 * Swaps the per-call memoizing biome supplier in SurfaceRulesContext.updateY for one reusable
 * supplier per context. The supplier is created when the context is constructed, and only if
 * ReusableBiomeSupplier.enabled is set and a terrain generation context is active. Before each
 * updateY, the supplier is moved to the new block position. The memoize call inside updateY is
 * then redirected so it returns that supplier.
 */
package com.example.pregen.mixin;

import com.example.pregen.terrain.ReusableBiomeSupplier;
import com.example.pregen.terrain.TerrainGenerationContext;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.world.level.levelgen.SurfaceRules$Context")
public abstract class SurfaceRulesContextMixin {

	@Shadow @Final 
	private Function<BlockPos, Holder<Biome>> f_189542_;

	@Shadow @Final 
	BlockPos.MutableBlockPos f_189554_;

	/**
	 * This stays null for contexts built outside those conditions. In that case both hooks fall
	 * back to the vanilla behaviour.
	 */
	@Unique 
	private ReusableBiomeSupplier pregen$biome;

	@Inject(
		method = "<init>", 
		at = @At(value = "RETURN")
	)
	private void pregen$createSupplier(CallbackInfo ci) {
		if (ReusableBiomeSupplier.enabled && TerrainGenerationContext.isActive()) {
			this.pregen$biome = new ReusableBiomeSupplier(this.f_189542_, this.f_189554_);
		}
	}

	@Inject(
		method = "updateY", 
		at = @At(value = "HEAD")
	)
	private void pregen$moveSupplier(int stoneDepthAbove, int stoneDepthBelow, int waterHeight, int blockX, int blockY, int blockZ, CallbackInfo ci) {
		if (this.pregen$biome != null) {
			// This runs at the start of updateY, before the redirected memoize call, so the reused
			// supplier already points at the new position when it is handed back.
			this.pregen$biome.reset(blockX, blockY, blockZ);
		}
	}

	@Redirect(
		method = "updateY",
		at = @At(value = "INVOKE", target = "Lcom/google/common/base/Suppliers;memoize(Lcom/google/common/base/Supplier;)Lcom/google/common/base/Supplier;", remap = false)
	)
	private Supplier<Holder<Biome>> pregen$reuseSupplier(Supplier<Holder<Biome>> biome) {
		// Without a reusable supplier, this performs the same Suppliers.memoize call the redirect
		// replaced.
		return this.pregen$biome != null ? this.pregen$biome : Suppliers.memoize(biome);
	}
}
