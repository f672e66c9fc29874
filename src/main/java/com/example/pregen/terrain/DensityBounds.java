/*
 * Compiles a terrain final-density function tree into a parallel tree of interval nodes, then
 * evaluates it per noise cell to get bounds that contain every density value in that cell.
 * compile() walks the function tree once through build(). It matches each function by runtime
 * class and codec identity captured in the static initializer, and uses generic() leaves for
 * anything unmatched or nested past 64 levels. The caller then calls evaluate() per cell, which
 * fills the shared Cell and walks the tree; allPositive(), allNonPositive() and maxAbs() read the
 * stored root interval. Nodes and Cell hold mutable per-cell state, so one instance serves one
 * evaluation at a time.
 */
package com.example.pregen.terrain;

import com.example.pregen.mixin.Ap2Accessor;
import com.example.pregen.mixin.BeardifierAccessor;
import com.example.pregen.mixin.BlendDensityAccessor;
import com.example.pregen.mixin.ClampAccessor;
import com.example.pregen.mixin.MappedAccessor;
import com.example.pregen.mixin.MulOrAddAccessor;
import com.example.pregen.mixin.NoiseInterpolatorAccessor;
import com.example.pregen.mixin.RangeChoiceAccessor;
import com.example.pregen.mixin.YClampedGradientAccessor;

import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;

/**
 * Conservative per-cell value intervals for terrain density trees.
 * <p>
 * The density tree is compiled into a tree of interval nodes. Evaluating it over a cell yields a
 * range [lo, hi] that contains every value the final density can take there, so a cell whose whole
 * interval lies clearly above or below zero can be decided without sampling each block.
 *
 * <p>Soundness: each node's [lo, hi] must CONTAIN every value the function can return on the cell.
 * Unknown cases evaluate to an infinite interval and the caller falls back (a missed optimization,
 * never a wrong result).
 */
public final class DensityBounds {
    /** A cell is decided only when the interval clears this margin around zero. */
    public static final double DECISION_MARGIN = 1.0E-6;
    /** Number of compiled beardifiers that contributed at least one structure box. */
    public static final LongAdder STRUCTURE_CHUNKS = new LongAdder();

    /** Cell-local coordinates the nodes read; filled by evaluate() before a walk. */
    static final class Cell {
        /**
         * cellY and cellZ index the interpolator slices (see Interpolated). The six block bounds
         * are inclusive, since evaluate() sets each max to min + size - 1.
         */
        int cellY;
        int cellZ;
        int minX;
        int maxX;
        int minY;
        int maxY;
        int minZ;
        int maxZ;
    }

    /**
     * Each eval() overwrites lo and hi for the current cell, and a parent reads its children's
     * fields right after evaluating them, so a node's fields are only meaningful during the walk
     * that just set them.
     */
    private abstract static class Node {
        double lo;
        double hi;

        abstract void eval(Cell cell);

        /**
         * The widest interval. Feeding it into a parent yields infinite or NaN ends, which
         * settle() turns back into this same unknown interval.
         */
        final void unknown() {
            lo = Double.NEGATIVE_INFINITY;
            hi = Double.POSITIVE_INFINITY;
        }

        /**
         * Every computed interval passes through here. A NaN end fails a <= b, for example -inf *
         * 0 from a MUL of an unknown and a zero-width interval. Infinite ends also collapse to
         * unknown, so a parent sees either a finite range or the full unknown one.
         */
        final void settle(double a, double b) {
            if (!(a <= b) || Double.isInfinite(a) || Double.isInfinite(b)) {
                unknown(); // NaN or non-finite: refuse to reason, never wrong
                return;
            }
            // Widen by a small relative epsilon so rounding can never escape the interval.
            lo = a - ROUNDING * (Math.abs(a) + 1.0);
            hi = b + ROUNDING * (Math.abs(b) + 1.0);
        }
    }

    /**
     * Relative widening factor for settle(); a larger value loosens every bound and makes cells
     * near zero decidable less often.
     */
    private static final double ROUNDING = 1.0E-9;

    /**
     * Constant interval leaf whose eval() does nothing, used for constants, MulOrAdd arguments and
     * opaque leaves from generic(). Its bounds are fixed in the constructor with the same order
     * and finiteness test as settle(), but without widening.
     */
    private static final class Fixed extends Node {
        Fixed(double a, double b) {
            if (!(a <= b) || Double.isInfinite(a) || Double.isInfinite(b)) {
                unknown();
            } else {
                lo = a;
                hi = b;
            }
        }

        @Override
        void eval(Cell cell) {
        }
    }

    /** Bounds an interpolator by the eight cell-aligned corner values of its two slices. */
    private static final class Interpolated extends Node {
        /**
         * The slice arrays are fetched through the accessor on every eval() rather than captured
         * here, so each walk reads the arrays the interpolator holds at that moment.
         */
        private final NoiseInterpolatorAccessor interp;

        Interpolated(NoiseChunk.NoiseInterpolator interpolator) {
            interp = (NoiseInterpolatorAccessor) (Object) interpolator;
        }

        @Override
        void eval(Cell cell) {
            // Within each slice, rows zIndex and zIndex + 1 and entries yIndex and yIndex + 1 give
            // four corners. So cellY = 2, cellZ = 5 reads s0[5][2], s0[5][3], s0[6][2], s0[6][3]
            // and the same four of s1.
            double[][] s0 = interp.pregen$getSlice0();
            double[][] s1 = interp.pregen$getSlice1();
            int yIndex = cell.cellY;
            int zIndex = cell.cellZ;
            double[] a0 = s0[zIndex];
            double[] b0 = s0[zIndex + 1];
            double[] a1 = s1[zIndex];
            double[] b1 = s1[zIndex + 1];
            // The bounds are the min and max of the eight corners, which holds because the value
            // inside the cell is interpolated between them and cannot leave their range.
            double min = Math.min(Math.min(Math.min(a0[yIndex], a0[yIndex + 1]),
                            Math.min(b0[yIndex], b0[yIndex + 1])),
                    Math.min(Math.min(a1[yIndex], a1[yIndex + 1]), Math.min(b1[yIndex], b1[yIndex + 1])));
            double max = Math.max(Math.max(Math.max(a0[yIndex], a0[yIndex + 1]),
                            Math.max(b0[yIndex], b0[yIndex + 1])),
                    Math.max(Math.max(a1[yIndex], a1[yIndex + 1]), Math.max(b1[yIndex], b1[yIndex + 1])));
            settle(min, max);
        }
    }

    /**
     * Combines two child intervals with one of four operations; the op constants are this class's
     * own codes, chosen by opOf().
     */
    private static final class Binary extends Node {
        private static final int ADD = 0;
        private static final int MUL = 1;
        private static final int MIN = 2;
        private static final int MAX = 3;

        private final int op;
        private final Node first;
        private final Node second;

        Binary(int op, Node first, Node second) {
            this.op = op;
            this.first = first;
            this.second = second;
        }

        @Override
        void eval(Cell cell) {
            // Both children are evaluated first, for every op, so their lo and hi fields are
            // refreshed for this cell before being read.
            first.eval(cell);
            second.eval(cell);
            double al = first.lo;
            double ah = first.hi;
            double bl = second.lo;
            double bh = second.hi;
            switch (op) {
                // Interval sum adds like ends: [1, 2] + [-3, 5] gives [-2, 7].
                case ADD -> settle(al + bl, ah + bh);
                // Signs can change which product is extreme, so all four end products are
                // compared: [-2, 3] * [1, 4] gives -2, -8, 3 and 12, hence [-8, 12].
                case MUL -> {
                    double p1 = al * bl;
                    double p2 = al * bh;
                    double p3 = ah * bl;
                    double p4 = ah * bh;
                    settle(Math.min(Math.min(p1, p2), Math.min(p3, p4)),
                            Math.max(Math.max(p1, p2), Math.max(p3, p4)));
                }
                // min and max are monotonic in each argument, so combining like ends is exact: min
                // of [1, 4] and [2, 3] gives [1, 3].
                case MIN -> settle(Math.min(al, bl), Math.min(ah, bh));
                default -> settle(Math.max(al, bl), Math.max(ah, bh));
            }
        }
    }

    /**
     * Applies one unary shape to a child interval. Every op except ABS and SQUARE is treated as
     * non-decreasing, so mapping the two ends gives the bounds.
     */
    private static final class Mapped extends Node {
        private static final int ABS = 0;
        private static final int SQUARE = 1;
        private static final int CUBE = 2;
        private static final int HALF_NEGATIVE = 3;
        private static final int QUARTER_NEGATIVE = 4;
        private static final int SQUEEZE = 5;

        private final int op;
        private final Node input;

        Mapped(int op, Node input) {
            this.op = op;
            this.input = input;
        }

        /**
         * Returns the mapped value at one point; eval() calls it only on interval ends, and
         * substitutes 0 for ABS and SQUARE when the interval straddles zero.
         */
        private static double transform(int op, double value) {
            return switch (op) {
                case ABS -> Math.abs(value);
                case SQUARE -> value * value;
                case CUBE -> value * value * value;
                case HALF_NEGATIVE -> value > 0.0 ? value : value * 0.5;
                case QUARTER_NEGATIVE -> value > 0.0 ? value : value * 0.25;
                // SQUEEZE passes the input through Mth.m_14008_ with -1.0 and 1.0, then through
                // x/2 - x^3/24. The slope of that cubic, 1/2 - x^2/8, stays positive on [-1, 1],
                // which is what lets eval() map just the ends.
                default -> {
                    double clamped = Mth.m_14008_(value, -1.0, 1.0);
                    yield clamped / 2.0 - clamped * clamped * clamped / 24.0;
                }
            };
        }

        @Override
        void eval(Cell cell) {
            input.eval(cell);
            double lo = input.lo;
            double hi = input.hi;
            // ABS of [-3, 2] gives min 0 and max max(3, 2) = 3; SQUARE of [-4, -1] takes its
            // minimum from the hi end, giving [1, 16].
            if (op == ABS || op == SQUARE) {
                // Non-monotonic: the minimum is 0 when the interval straddles zero.
                double min = lo >= 0.0 ? transform(op, lo) : hi <= 0.0 ? transform(op, hi) : 0.0;
                settle(min, Math.max(transform(op, lo), transform(op, hi)));
            } else {
                // HALF_NEGATIVE of [-4, 6] maps to [-2, 6], and CUBE of [-2, 1] to [-8, 1].
                settle(transform(op, lo), transform(op, hi));
            }
        }
    }

    /**
     * Passes both input ends through the same Mth.m_14008_ call with min and max, which build()
     * takes from the function's own m_207402_() and m_207401_().
     */
    private static final class Clamp extends Node {
        private final Node input;
        private final double min;
        private final double max;

        Clamp(Node input, double min, double max) {
            this.input = input;
            this.min = min;
            this.max = max;
        }

        @Override
        void eval(Cell cell) {
            input.eval(cell);
            settle(Mth.m_14008_(input.lo, min, max), Mth.m_14008_(input.hi, min, max));
        }
    }

    /**
     * Picks between two subtrees by where the input falls in [minInclusive, maxExclusive); only
     * the branches that can apply on the cell are evaluated.
     */
    private static final class RangeChoice extends Node {
        private final Node input;
        private final double minInclusive;
        private final double maxExclusive;
        private final Node inRange;
        private final Node outOfRange;

        RangeChoice(Node input, double minInclusive, double maxExclusive, Node inRange, Node outOfRange) {
            this.input = input;
            this.minInclusive = minInclusive;
            this.maxExclusive = maxExclusive;
            this.inRange = inRange;
            this.outOfRange = outOfRange;
        }

        @Override
        void eval(Cell cell) {
            input.eval(cell);
            // Input [0.2, 0.8] with range [0, 1) lies wholly inside, so only the in-range branch
            // runs and its bounds are copied unwidened.
            if (input.lo >= minInclusive && input.hi < maxExclusive) {
                inRange.eval(cell);
                lo = inRange.lo;
                hi = inRange.hi;
            } else if (input.hi < minInclusive || input.lo >= maxExclusive) {
                outOfRange.eval(cell);
                lo = outOfRange.lo;
                hi = outOfRange.hi;
            } else {
                // The input straddles a boundary, e.g. [-0.5, 0.5] with range [0, 1), so either
                // branch can apply and the result is the union of both.
                inRange.eval(cell);
                outOfRange.eval(cell);
                settle(Math.min(inRange.lo, outOfRange.lo), Math.max(inRange.hi, outOfRange.hi));
            }
        }
    }

    /**
     * eval() reads only cell.minY and cell.maxY, so the gradient's bounds do not depend on the
     * cell's x or z.
     */
    private static final class YGradient extends Node {
        private final int fromY;
        private final int toY;
        private final double fromValue;
        private final double toValue;

        YGradient(YClampedGradientAccessor gradient) {
            fromY = gradient.pregen$getFromY();
            toY = gradient.pregen$getToY();
            fromValue = gradient.pregen$getFromValue();
            toValue = gradient.pregen$getToValue();
        }

        @Override
        void eval(Cell cell) {
            // The clamped gradient is monotonic in y, so the cell's end rows bound it.
            double min = Mth.m_144851_(cell.minY, fromY, toY, fromValue, toValue);
            // The two end values are reordered afterwards because the gradient may run in either
            // direction, so the value at minY is not always the smaller.
            double max = Mth.m_144851_(cell.maxY, fromY, toY, fromValue, toValue);
            settle(Math.min(min, max), Math.max(min, max));
        }
    }

    /**
     * A structure beardifier: a preprocessed flat array of 6-int (minX,maxX,minY,maxY,minZ,maxZ)
     * boxes, each widened by a fixed margin. Outside every box the contribution is taken as 0.0;
     * inside, the interval is unknown.
     */
    private static final class Beard extends Node {
        // margin added on every side of each box
        private static final int MARGIN = 16;

        /**
         * Six ints per box, in the order minX, maxX, minY, maxY, minZ, maxZ, already widened by
         * MARGIN. The array is empty when nothing contributed, and then every cell gets [0, 0].
         */
        private final int[] boxes;

        Beard(int[] boxes) {
            this.boxes = boxes;
        }

        @Override
        void eval(Cell cell) {
            // Inclusive overlap test on all three axes; a single overlapping box makes the whole
            // result unknown, so any cell near a structure goes undecided.
            for (int i = 0; i < boxes.length; i += 6) {
                if (cell.maxX >= boxes[i] && cell.minX <= boxes[i + 1]
                        && cell.maxY >= boxes[i + 2] && cell.minY <= boxes[i + 3]
                        && cell.maxZ >= boxes[i + 4] && cell.minZ <= boxes[i + 5]) {
                    unknown();
                    return;
                }
            }
            // No box touches the cell, so the contribution is exactly zero and needs no widening.
            lo = 0.0;
            hi = 0.0;
        }

        /** Preprocesses the beardifier's captured pieces/junctions into boxes (computed once). */
        static Node of(Beardifier beardifier) {
            // Reads the beardifier's own piece and junction iterators rather than separate lists,
            // which is why each is rewound before and after.
            BeardifierAccessor acc = (BeardifierAccessor) (Object) beardifier;
            List<Integer> boxes = new ArrayList<>();
            ObjectListIterator<Beardifier.Rigid> piecesIt = acc.pregen$getPieceIterator();
            piecesIt.back(Integer.MAX_VALUE); // rewind the iterator to its start
            while (piecesIt.hasNext()) {
                Beardifier.Rigid rigid = piecesIt.next();
                TerrainAdjustment adjustment = rigid.f_223945_();
                if (adjustment == TerrainAdjustment.NONE) {
                    continue; // no terrain adjustment for this piece
                }
                BoundingBox box = rigid.f_223944_();
                // The y range is stretched to take in groundY, the box's m_162396_() plus the
                // rigid's f_223946_(), on whichever side of the box it falls.
                int groundY = box.m_162396_() + rigid.f_223946_();
                int minY = Math.min(groundY, box.m_162396_());
                int maxY = Math.max(groundY, box.m_162400_());
                add(boxes, box.m_162395_(), box.m_162399_(), minY, maxY, box.m_162398_(), box.m_162401_());
            }
            // Rewound again after reading so the beardifier's iterator is left at its start.
            piecesIt.back(Integer.MAX_VALUE);
            ObjectListIterator<JigsawJunction> junctionIt = acc.pregen$getJunctionIterator();
            junctionIt.back(Integer.MAX_VALUE); // rewind the iterator to its start
            while (junctionIt.hasNext()) {
                JigsawJunction junction = junctionIt.next();
                // Each junction gives a point box, with the same value as min and max on each
                // axis, which add() then grows by MARGIN on every side.
                add(boxes, junction.m_210252_(), junction.m_210252_(), junction.m_210257_(),
                        junction.m_210257_(), junction.m_210258_(), junction.m_210258_());
            }
            junctionIt.back(Integer.MAX_VALUE);
            // A beardifier whose pieces all have TerrainAdjustment.NONE and that has no junctions
            // is not counted.
            if (!boxes.isEmpty()) {
                STRUCTURE_CHUNKS.increment();
            }
            return new Beard(boxes.stream().mapToInt(Integer::intValue).toArray());
        }

        /**
         * Appends one widened box in the order eval() reads; with MARGIN 16, a box spanning x
         * 10..20 becomes -6..36.
         */
        private static void add(List<Integer> boxes, int minX, int maxX, int minY, int maxY,
                                int minZ, int maxZ) {
            boxes.add(minX - MARGIN);
            boxes.add(maxX + MARGIN);
            boxes.add(minY - MARGIN);
            boxes.add(maxY + MARGIN);
            boxes.add(minZ - MARGIN);
            boxes.add(maxZ + MARGIN);
        }
    }

    // --- codec and class identities of the vanilla functions, resolved once at class init ---

    private static final KeyDispatchDataCodec<?> ADD;
    /**
     * Codecs tell apart operations sharing one implementation class. They are compared by
     * reference against f.m_214023_() in opOf() and isSumWith().
     */
    private static final KeyDispatchDataCodec<?> MUL;
    private static final KeyDispatchDataCodec<?> MIN;
    private static final KeyDispatchDataCodec<?> MAX;

    /**
     * Codecs that distinguish the Mapped variants, compared by reference in build().
     */
    private static final KeyDispatchDataCodec<?> ABS;
    private static final KeyDispatchDataCodec<?> SQUARE;
    private static final KeyDispatchDataCodec<?> CUBE;
    private static final KeyDispatchDataCodec<?> HALF_NEGATIVE;
    private static final KeyDispatchDataCodec<?> QUARTER_NEGATIVE;
    private static final KeyDispatchDataCodec<?> SQUEEZE;

    /**
     * Runtime classes build() recognizes. Matching uses exact class equality, so a subclass
     * matches none of them and falls to generic().
     */
    private static final Class<?> AP2;
    private static final Class<?> MUL_OR_ADD;
    private static final Class<?> MAPPED;
    private static final Class<?> CLAMP;
    private static final Class<?> RANGE_CHOICE;
    private static final Class<?> CONSTANT;
    private static final Class<?> Y_GRADIENT;
    private static final Class<?> BLEND_DENSITY;

    static {
        // Throwaway sample functions built only so their codecs and runtime classes can be
        // captured; their argument values play no part in the results.
        DensityFunction anySource = DensityFunctions.m_208266_(0, 1, 0.0, 1.0);
        DensityFunction anyOther = DensityFunctions.m_208266_(0, 1, 1.0, 0.0);
        DensityFunction sum = DensityFunctions.m_208293_(anySource, anyOther);

        ADD = sum.m_214023_();
        MUL = DensityFunctions.m_208363_(anySource, anyOther).m_214023_();
        MIN = DensityFunctions.m_208375_(anySource, anyOther).m_214023_();
        MAX = DensityFunctions.m_208382_(anySource, anyOther).m_214023_();

        ABS = anySource.m_208229_().m_214023_();
        SQUARE = anySource.m_208230_().m_214023_();
        CUBE = anySource.m_208231_().m_214023_();
        HALF_NEGATIVE = anySource.m_208232_().m_214023_();
        QUARTER_NEGATIVE = anySource.m_208233_().m_214023_();
        SQUEEZE = anySource.m_208234_().m_214023_();

        // MUL_OR_ADD is sampled from a product whose first argument is a constant; build() tests
        // AP2 first, so a function of either class takes only one branch.
        AP2 = sum.getClass();
        MUL_OR_ADD = DensityFunctions.m_208363_(DensityFunctions.m_208264_(2.0), anySource).getClass();
        MAPPED = anySource.m_208229_().getClass();
        CLAMP = anySource.m_208220_(0.0, 1.0).getClass();
        RANGE_CHOICE = DensityFunctions.m_208287_(
                anySource, 0.0, 1.0, anySource, anyOther).getClass();
        CONSTANT = DensityFunctions.m_208264_(1.0).getClass();
        Y_GRADIENT = anySource.getClass(); // YClampedGradientAccessor implementor class
        BLEND_DENSITY = DensityFunctions.m_208389_(anySource).getClass();
    }

    /**
     * Nodes all write into the single Cell below and their own fields, so evaluate() calls on one
     * instance must not overlap.
     */
    private final Node root;
    private final Cell cell = new Cell();
    /** Result of the last evaluate(): the final density's interval over the current cell. */
    private double lo;
    private double hi;

    private DensityBounds(Node root) {
        this.root = root;
    }

    /**
     * lo and hi start at 0.0, so evaluate() must run before allPositive(), allNonPositive() or
     * maxAbs() describe a cell.
     */
    public static DensityBounds compile(DensityFunction finalDensity, Blender blender) {
        return new DensityBounds(build(finalDensity, blender, 0));
    }

    /**
     * False only when the root is a Fixed leaf left unknown, such as an opaque non-vanilla final
     * density. Any other root counts as decidable, even though it may yield unknown on some cells.
     */
    public boolean decidable() {
        return !(root instanceof Fixed fixed)
                || (fixed.lo <= fixed.hi && !Double.isInfinite(fixed.lo));
    }

    /**
     * Children are built with depth + 1, and past 64 levels the subtree becomes an opaque leaf,
     * which bounds the recursion on deep trees.
     */
    private static Node build(DensityFunction f, Blender blender, int depth) {
        if (depth > 64) {
            return generic(f);
        }
        Class<?> clazz = f.getClass();

        // Interpolators are recognized by type with instanceof, not by a sampled class, so this
        // check comes before the class comparisons.
        if (f instanceof NoiseChunk.NoiseInterpolator interpolator) {
            return new Interpolated(interpolator);
        }
        // A constant becomes a leaf built from its own m_207402_() and m_207401_().
        if (clazz == CONSTANT) {
            return new Fixed(f.m_207402_(), f.m_207401_());
        }
        if (clazz == AP2) {
            Ap2Accessor accessor = (Ap2Accessor) (Object) f;
            // An unrecognized codec leaves the whole node opaque.
            int op = opOf(f.m_214023_());
            if (op < 0) {
                return generic(f);
            }
            return new Binary(op, build(accessor.pregen$getArgument1(), blender, depth + 1),
                    build(accessor.pregen$getArgument2(), blender, depth + 1));
        }
        if (clazz == MUL_OR_ADD) {
            MulOrAddAccessor accessor = (MulOrAddAccessor) (Object) f;
            int op = opOf(f.m_214023_());
            // Only ADD and MUL are accepted; the constant becomes a zero-width Fixed leaf, so MUL
            // by 2.0 of [-1, 3] gives [-2, 6].
            if (op != Binary.ADD && op != Binary.MUL) {
                return generic(f);
            }
            Node input = build(accessor.pregen$getInput(), blender, depth + 1);
            double argument = accessor.pregen$getArgument();
            return new Binary(op, input, new Fixed(argument, argument));
        }
        if (clazz == MAPPED) {
            KeyDispatchDataCodec<?> codec = f.m_214023_();
            int op = codec == ABS ? Mapped.ABS
                    : codec == SQUARE ? Mapped.SQUARE
                    : codec == CUBE ? Mapped.CUBE
                    : codec == HALF_NEGATIVE ? Mapped.HALF_NEGATIVE
                    : codec == QUARTER_NEGATIVE ? Mapped.QUARTER_NEGATIVE
                    : codec == SQUEEZE ? Mapped.SQUEEZE : -1;
            if (op < 0) {
                return generic(f);
            }
            // An unmatched codec gave -1 above and went to generic(), so op here is always one of
            // the six Mapped codes.
            return new Mapped(op, build(((MappedAccessor) (Object) f).pregen$getInput(), blender, depth + 1));
        }
        if (clazz == CLAMP) {
            return new Clamp(build(((ClampAccessor) (Object) f).pregen$getInput(), blender, depth + 1),
                    f.m_207402_(), f.m_207401_());
        }
        if (clazz == RANGE_CHOICE) {
            RangeChoiceAccessor accessor = (RangeChoiceAccessor) (Object) f;
            return new RangeChoice(build(accessor.pregen$getInput(), blender, depth + 1),
                    accessor.pregen$getMinInclusive(), accessor.pregen$getMaxExclusive(),
                    build(accessor.pregen$getWhenInRange(), blender, depth + 1),
                    build(accessor.pregen$getWhenOutOfRange(), blender, depth + 1));
        }
        if (clazz == Y_GRADIENT) {
            return new YGradient((YClampedGradientAccessor) (Object) f);
        }
        // The blend wrapper is skipped and its input built directly only when the blender is the
        // very instance Blender.m_190153_() returns; any other blender makes the node opaque.
        if (clazz == BLEND_DENSITY) {
            return blender == Blender.m_190153_()
                    ? build(((BlendDensityAccessor) (Object) f).pregen$getInput(), blender, depth + 1)
                    : generic(f);
        }
        // Matched by exact class; the boxes are taken from the beardifier once, here at compile
        // time.
        if (clazz == Beardifier.class) {
            return Beard.of((Beardifier) f);
        }
        // Anything whose class matched none of the samples becomes an opaque leaf.
        return generic(f);
    }

    /**
     * True for a final density that is rooted sum(expr, marker), with the marker as the second
     * argument.
     */
    public static boolean isSumWith(DensityFunction finalDensity, DensityFunction marker) {
        // Class, codec and second argument are all compared by reference, so an equal but distinct
        // marker instance does not match.
        return finalDensity.getClass() == AP2
                && finalDensity.m_214023_() == ADD
                && ((Ap2Accessor) (Object) finalDensity).pregen$getArgument2() == marker;
    }

    /**
     * Returns the Binary op code, or -1 when no binary codec matches, which callers turn into an
     * opaque leaf.
     */
    private static int opOf(KeyDispatchDataCodec<?> codec) {
        return codec == ADD ? Binary.ADD
                : codec == MUL ? Binary.MUL
                : codec == MIN ? Binary.MIN
                : codec == MAX ? Binary.MAX : -1;
    }

    /**
     * An opaque leaf: vanilla functions are bounded by their declared range, anything else is
     * treated as unknown.
     */
    private static Node generic(DensityFunction f) {
        Class<?> clazz = f.getClass();
        // Non-vanilla classes get no declared-range leaf; the Fixed constructor turns these
        // infinities into the full unknown interval.
        if (!clazz.getName().startsWith("net.minecraft.")) {
            return new Fixed(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        }
        // If these ends are reversed, NaN or infinite, the Fixed constructor falls back to
        // unknown.
        return new Fixed(f.m_207402_(), f.m_207401_());
    }

    /** Computes the root interval over the cell at the given cell indices and block bounds. */
    public void evaluate(int cellY, int cellZ, int minX, int minY, int minZ, int sizeHorizontal,
                         int sizeVertical) {
        // sizeHorizontal serves both x and z. With minX 16, sizeHorizontal 4, minY 64 and
        // sizeVertical 8, the cell covers x 16..19 and y 64..71.
        cell.cellY = cellY;
        cell.cellZ = cellZ;
        cell.minX = minX;
        cell.maxX = minX + sizeHorizontal - 1;
        cell.minY = minY;
        cell.maxY = minY + sizeVertical - 1;
        cell.minZ = minZ;
        cell.maxZ = minZ + sizeHorizontal - 1;
        // The whole tree is evaluated afresh on each call; nothing from a previous cell is reused.
        root.eval(cell);
        lo = root.lo;
        hi = root.hi;
    }

    /**
     * Requires hi strictly below -DECISION_MARGIN: hi = -0.5 returns true, hi = -1e-7 is too close
     * to zero and returns false.
     */
    public boolean allNonPositive() {
        return hi < -DECISION_MARGIN;
    }

    /** The largest magnitude the final density can have on the cell. */
    public double maxAbs() {
        // For an unknown interval this is positive infinity.
        return Math.max(Math.abs(lo), Math.abs(hi));
    }

    /**
     * Both this and allNonPositive() return false for an unknown interval and for any interval
     * reaching into the margin band around zero.
     */
    public boolean allPositive() {
        return lo > DECISION_MARGIN;
    }
}
