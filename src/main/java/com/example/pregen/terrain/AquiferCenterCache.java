/*
 * Caches the 2x3x2 aquifer centres around a sample position so that repeated queries in one grid
 * cell do not re-resolve them. Each query maps its block position to grid coordinates and picks
 * one of four direct-mapped slots. A slot refills whenever it holds a different cell. Two queries
 * share the slot's state. isAboveAllFluid lazily computes and keeps the highest fluid level among
 * the cell's centres. findNearest ranks the twelve centres by squared distance and leaves the
 * three nearest in public fields.
 */
package com.example.pregen.terrain;

import net.minecraft.core.BlockPos;

/**
 * Caches the resolved aquifer centres of the 2x3x2 grid neighbourhood around a
 * sample. Cells are direct-mapped into four slots by the low bits of grid X and
 * grid Z.
 */
public final class AquiferCenterCache {

	/** Number of direct-mapped cells; see {@link #slotOf}. */
	private static final int SLOT_COUNT = 4;

	/** Centres per cell: two X by three Y by two Z grid neighbours. */
	private static final int CENTER_COUNT = 2 * 3 * 2;

	/**
	 * Height above the highest fluid level of a cell at which a position counts as
	 * above all fluid.
	 */
	public static final int AIR_MARGIN_ABOVE_FLUID = 5;

	/**
	 * Resolves an aquifer search-cell coordinate to its centre block position.
	 */
	@FunctionalInterface
	public interface LocationResolver {
		long get(int x, int y, int z);
	}

	/**
	 * Resolves a centre's packed block position to its fluid level.
	 */
	@FunctionalInterface
	public interface FluidLevelResolver {
		int get(long blockPosition);
	}

	/**
	 * Holds one slot's resolved neighbourhood. It is invalid until first filled, and the lazily
	 * computed maximum fluid level belongs to whichever cell it currently holds.
	 */
	private static final class Cell {
		private final long[] positions = new long[CENTER_COUNT];
		private final int[] xs = new int[CENTER_COUNT];
		private final int[] ys = new int[CENTER_COUNT];
		private final int[] zs = new int[CENTER_COUNT];
		private int gridX;
		private int gridY;
		private int gridZ;
		private boolean valid;
		private boolean maxFluidLevelKnown;
		private int maxFluidLevel;

		void fill(int gx, int gy, int gz, LocationResolver resolver) {
			int index = 0;
			for (int x = 0; x <= 1; x++) {
				for (int y = -1; y <= 1; y++) {
					// The loop order is x, then y, then z, so the entry for offset (x, y, z) sits
					// at index x*6 + (y+1)*2 + z. For example, (1, -1, 1) is at index 7.
					for (int z = 0; z <= 1; z++) {
						long position = resolver.get(gx + x, gy + y, gz + z);
						this.positions[index] = position;
						this.xs[index] = BlockPos.m_121983_(position);
						this.ys[index] = BlockPos.m_122008_(position);
						this.zs[index] = BlockPos.m_122015_(position);
						index++;
					}
				}
			}

			this.gridX = gx;
			this.gridY = gy;
			this.gridZ = gz;
			this.valid = true;
			// A refill discards the previous cell's maximum, so isAboveAllFluid recomputes it for
			// the new neighbourhood.
			this.maxFluidLevelKnown = false;
		}
	}

	private final LocationResolver resolver;
	private final FluidLevelResolver fluidLevels;
	private final Cell[] cells = new Cell[SLOT_COUNT];

	/** Squared distances to the three nearest centres of the most recent search. */
	public int firstDistance;
	public int secondDistance;
	public int thirdDistance;

	/** Resolved block positions of the three nearest centres, see {@link #findNearest}. */
	public long firstPosition;
	public long secondPosition;
	public long thirdPosition;

	public AquiferCenterCache(LocationResolver resolver, FluidLevelResolver fluidLevels) {
		this.resolver = resolver;
		this.fluidLevels = fluidLevels;

		for (int i = 0; i < SLOT_COUNT; i++) {
			this.cells[i] = new Cell();
		}
	}

	private Cell cellFor(int x, int y, int z) {
		// These mappings are floor-based, so negative positions round down. Block x 20 maps to
		// floorDiv(15, 16) = 0, while block x 4 maps to floorDiv(-1, 16) = -1. Block y -1 maps to
		// 0, and y -2 maps to -1.
		int gx = Math.floorDiv(x - 5, 16);
		int gy = Math.floorDiv(y + 1, 12);
		int gz = Math.floorDiv(z - 5, 16);
		Cell cell = this.cells[slotOf(gx, gz)];
		// gy is not part of the slot index, so cells stacked vertically, or sharing the parity of
		// X and Z, evict each other and trigger a refill.
		if (!cell.valid || cell.gridX != gx || cell.gridY != gy || cell.gridZ != gz) {
			cell.fill(gx, gy, gz, this.resolver);
		}

		return cell;
	}

	/**
	 * Direct-mapped slot from bit 0 of grid X and bit 0 of grid Z.
	 */
	private static int slotOf(int gx, int gz) {
		// Grid X -1 and Z 2 give (1 << 1) | 0 = 2. Negative values keep the two's-complement low
		// bit, so -2 maps like 0.
		return (gx & 1) << 1 | gz & 1;
	}

	/**
	 * Whether {@code y} lies at least {@link #AIR_MARGIN_ABOVE_FLUID} above the
	 * highest fluid level of every centre in the cell around the position.
	 */
	public boolean isAboveAllFluid(int x, int y, int z) {
		Cell cell = cellFor(x, y, z);
		if (!cell.maxFluidLevelKnown) {
			int max = Integer.MIN_VALUE;
			for (int i = 0; i < CENTER_COUNT; i++) {
				max = Math.max(max, this.fluidLevels.get(cell.positions[i]));
			}

			cell.maxFluidLevel = max;
			cell.maxFluidLevelKnown = true;
		}

		// The long addition cannot overflow even if the maximum is near Integer.MAX_VALUE. With a
		// maximum fluid level of 62, y must be at least 67.
		return y >= cell.maxFluidLevel + (long) AIR_MARGIN_ABOVE_FLUID;
	}

	/**
	 * Records the three nearest centres to the query point. On equal distance the
	 * later centre ranks before the earlier one.
	 */
	public void findNearest(int x, int y, int z) {
		Cell cell = cellFor(x, y, z);
		int first = Integer.MAX_VALUE;
		int second = Integer.MAX_VALUE;
		int third = Integer.MAX_VALUE;
		long firstLocation = 0;
		long secondLocation = 0;
		long thirdLocation = 0;

		for (int i = 0; i < CENTER_COUNT; i++) {
			int dx = cell.xs[i] - x;
			int dy = cell.ys[i] - y;
			int dz = cell.zs[i] - z;
			int distance = dx * dx + dy * dy + dz * dz;
			long location = cell.positions[i];
			// The comparisons use >=, so a later centre at an equal distance displaces the earlier
			// one and pushes it down a rank. All twelve centres are always compared, so the three
			// results are always filled.
			if (first >= distance) {
				thirdLocation = secondLocation;
				secondLocation = firstLocation;
				firstLocation = location;
				third = second;
				second = first;
				first = distance;
			} else if (second >= distance) {
				thirdLocation = secondLocation;
				secondLocation = location;
				third = second;
				second = distance;
			} else if (third >= distance) {
				thirdLocation = location;
				third = distance;
			}
		}

		this.firstDistance = first;
		this.secondDistance = second;
		this.thirdDistance = third;
		this.firstPosition = firstLocation;
		this.secondPosition = secondLocation;
		this.thirdPosition = thirdLocation;
	}
}
