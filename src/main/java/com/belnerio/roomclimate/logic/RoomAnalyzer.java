/*
 * Measures the air space around a position by a breadth-first flood fill from a nearby passable
 * cell, limited by the configured room radius and volume. Each cell of passable air widens the
 * bounding box and may add openings. Each neighbour that does not let air pass is sampled through
 * BlockThermalProfile and ClimateSourceResolver for insulation, mass, humidity, glass, water, ice,
 * sunlight and heat or cold sources. After the fill, the totals become seal, ventilation and
 * chimney factors, and living entities inside the filled cells are added. Everything is returned
 * as a RoomScanResult, which carries a room key only for rooms judged trackable.
 */
package com.belnerio.roomclimate.logic;

import com.belnerio.roomclimate.config.RoomClimateConfig;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class RoomAnalyzer {

    /**
     * Caps each of the melt and freeze target lists at 24 positions; later matches are still
     * counted but not remembered.
     */
    private static final int THERMAL_TARGET_LIMIT = 24;

    private RoomAnalyzer() {
    }

    /**
     * Returns RoomScanResult.open(origin) when no starting cell is found. Otherwise every count
     * comes from one flood fill; volume is the number of cells taken from the queue, so it is
     * maxVolume + 1 when the fill stops on the volume limit.
     */
    public static RoomScanResult analyze(ServerLevel level, BlockPos origin) {
        BlockPos start = findStart(level, origin);
        if (start == null) {
            return RoomScanResult.open(origin);
        }

        final int maxRadius = RoomClimateConfig.maxRoomRadius();
        final int maxVolume = RoomClimateConfig.maxRoomVolume();

        // Holds the packed position of every cell ever queued, including cells still waiting when
        // the fill stops; the occupant passes later test entity positions against this set.
        LongOpenHashSet visited = new LongOpenHashSet();
        // Holds keys from ClimateSourceResolver.sourceIdentity, so that each source's values are
        // added only once.
        HashSet<String> countedSources = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> meltTargets = new ArrayList<>();
        List<BlockPos> freezeTargets = new ArrayList<>();

        queue.add(start);
        visited.add(start.m_121878_());

        int minX = start.m_123341_();
        int minY = start.m_123342_();
        int minZ = start.m_123343_();
        int maxX = start.m_123341_();
        int maxY = start.m_123342_();
        int maxZ = start.m_123343_();

        int volume = 0;
        int solidWalls = 0;
        int boundarySamples = 0;
        int doorCount = 0;
        int openingCount = 0;
        int highOpeningCount = 0;
        int lowOpeningCount = 0;
        int glassFaces = 0;
        int solarFaces = 0;
        int waterSurfaces = 0;
        int iceSurfaces = 0;
        int combustionSources = 0;

        double heatScore = 0.0D;
        double coldScore = 0.0D;
        double radiantHeat = 0.0D;
        double insulationSum = 0.0D;
        double thermalMassSum = 0.0D;
        double humiditySources = 0.0D;
        double solarAperture = 0.0D;
        boolean overflowed = false;

        // Flood fill through passable air, sampling every boundary block touched.
        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            volume++;
            // This check runs before the cell updates the bounds, so the cell that exceeds the
            // limit is not included in min or max.
            if (volume > maxVolume) {
                overflowed = true;
                break;
            }

            minX = Math.min(minX, current.m_123341_());
            minY = Math.min(minY, current.m_123342_());
            minZ = Math.min(minZ, current.m_123343_());
            maxX = Math.max(maxX, current.m_123341_());
            maxY = Math.max(maxY, current.m_123342_());
            maxZ = Math.max(maxZ, current.m_123343_());
            // A filled cell that passes the m_45527_ check is itself an opening. It counts as high
            // when it is at least one block above start, so a cell at start's own height or lower
            // counts as low.
            if (level.m_45527_(current)) {
                openingCount++;
                if (current.m_123342_() >= start.m_123342_() + 1) {
                    highOpeningCount++;
                } else {
                    lowOpeningCount++;
                }
            }

            for (Direction direction : Direction.values()) {
                BlockPos neighbor = current.m_121945_(direction);
                // Leaving the build height or the scan radius counts as a large opening.
                if (level.m_151570_(neighbor)
                        || Math.abs(neighbor.m_123341_() - start.m_123341_()) > maxRadius
                        || Math.abs(neighbor.m_123342_() - start.m_123342_()) > maxRadius
                        || Math.abs(neighbor.m_123343_() - start.m_123343_()) > maxRadius) {
                    overflowed = true;
                    // Weighted as two normal openings. Example: with start at y 64, a sideways
                    // neighbour at y 64 adds two low openings, while any UP neighbour adds two
                    // high ones whatever its height.
                    openingCount += 2;
                    if (direction != Direction.UP && neighbor.m_123342_() < start.m_123342_() + 1) {
                        lowOpeningCount += 2;
                    } else {
                        highOpeningCount += 2;
                    }
                    continue;
                }

                BlockState neighborState = level.m_8055_(neighbor);
                boolean openDoor = isOpenDoorLike(neighborState);
                // Counted once per interior face that touches the block, so a door seen from two
                // cells adds two. Open doors also pass the next check, and the fill continues
                // through them.
                if (openDoor || isDoorLike(neighborState)) {
                    doorCount++;
                }

                if (canPassAir(level, neighbor, neighborState)) {
                    // Passable neighbours judged outdoors become openings instead of being queued.
                    // Only a neighbour added to visited for the first time enters the queue, so no
                    // cell is processed twice.
                    if (isOutdoorAir(level, neighbor, direction, start, maxRadius)) {
                        openingCount++;
                        if (neighbor.m_123342_() < start.m_123342_() + 1 && direction != Direction.UP) {
                            lowOpeningCount++;
                        } else {
                            highOpeningCount++;
                        }
                    } else if (visited.add(neighbor.m_121878_())) {
                        queue.add(neighbor.m_7949_());
                    }
                    continue;
                }

                // From here on the neighbour is a boundary block. Its profile values are added
                // once per interior face that touches it, so the totals grow with faces rather
                // than with distinct blocks.
                boundarySamples++;
                BlockThermalProfile profile = BlockThermalProfile.resolve(neighborState);
                insulationSum += profile.insulation();
                thermalMassSum += profile.thermalMass();
                humiditySources += profile.humidityContribution();

                if (blocksAirflow(level, neighbor, neighborState, direction.m_122424_())) {
                    solidWalls++;
                }
                if (profile.glassLike()) {
                    glassFaces++;
                }
                if (profile.waterLike()) {
                    waterSurfaces++;
                    // The same block can be remembered once for each face that touches it, until
                    // the list holds THERMAL_TARGET_LIMIT entries.
                    remember(freezeTargets, neighbor);
                }
                if (profile.iceLike() || profile.snowLike()) {
                    iceSurfaces++;
                    remember(meltTargets, neighbor);
                }
                // A transmitting block adds aperture only when the block beyond it, in the same
                // direction, passes the m_45527_ check.
                if (profile.solarTransmittance() > 0.0D && canAdmitSunlight(level, neighbor, direction)) {
                    solarFaces++;
                    solarAperture += profile.solarTransmittance();
                }

                Direction exposedFace = direction.m_122424_();
                String sourceIdentity = ClimateSourceResolver.sourceIdentity(neighbor, neighborState, exposedFace);
                // Each source is counted once even if several interior cells touch it.
                if (countedSources.add(sourceIdentity)) {
                    ClimateSourceResolver.SourceSample source = ClimateSourceResolver.sample(
                            level,
                            neighbor,
                            neighborState,
                            exposedFace
                    );
                    // Positive values add to heatScore and negative ones add their magnitude to
                    // coldScore; zero adds to neither. Radiant output is added at 45 percent.
                    if (source.value() > 0.0D) {
                        heatScore += source.value();
                    } else if (source.value() < 0.0D) {
                        coldScore += Math.abs(source.value());
                    }
                    radiantHeat += source.radiant() * 0.45D;
                    if (source.combustion()) {
                        combustionSources++;
                    }
                }
            }
        }

        // Zero boundary samples gives 0 instead of a division by zero.
        double averageInsulation = boundarySamples == 0 ? 0.0D : insulationSum / boundarySamples;
        // Enclosed requires a fill that finished inside both limits, met no opening and touched at
        // least one boundary block.
        boolean enclosed = !overflowed && openingCount == 0 && boundarySamples > 0;
        // Example: 40 solid walls among 40 samples with average insulation 0.5 give 40 +
        // 0.5*40*0.85 = 57. With 2 openings and no overflow, sealFactor is 57/(57+7) ≈ 0.89. The
        // value is kept within 0 to 0.98, so only an enclosed room reaches 1.0.
        double wallQuality = solidWalls + averageInsulation * boundarySamples * 0.85D;
        double sealFactor = enclosed
                ? 1.0D
                : Mth.m_14008_(wallQuality / Math.max(1.0D, wallQuality + openingCount * 3.5D + (overflowed ? 10.0D : 0.0D)), 0.0D, 0.98D);
        // Openings per cell, assuming at least 8 cells, plus a leak term. Example: 2 openings,
        // volume 60 and seal 0.89 give 0.32/60 + 0.11*0.18 ≈ 0.025, kept within 0.01 to 1.15.
        double ventilationRate = Mth.m_14008_((openingCount * 0.16D) / Math.max(8.0D, volume)
                + (1.0D - sealFactor) * 0.18D, 0.01D, 1.15D);
        // High openings raise the draft and low ones lower it. One of each gives (1.25 - 0.45)/2 =
        // 0.4, and a room with no openings has 0.
        double chimneyFactor = openingCount == 0
                ? 0.0D
                : Mth.m_14008_((highOpeningCount * 1.25D - lowOpeningCount * 0.45D) / Math.max(1.0D, openingCount), 0.0D, 1.0D);

        BlockPos min = new BlockPos(minX, minY, minZ);
        BlockPos max = new BlockPos(maxX, maxY, maxZ);

        // Both occupant passes query living entities in the box from min to max + 1 on each axis.
        // They keep only entities whose block position is in visited, so an entity inside the box
        // but outside the filled air is ignored.
        double occupantHeat = sampleOccupants(level, visited, min, max);
        int occupantCount = countOccupants(level, visited, min, max);
        double netPower = heatScore - coldScore + radiantHeat + occupantHeat;
        // An overflowed or boundary-less scan is never tracked; any other room must be enclosed or
        // reach a sealFactor of 0.35. Untracked rooms get an empty key, which
        // RoomClimateStateManager answers with a transient snapshot.
        boolean tracked = !overflowed && boundarySamples > 0 && (enclosed || sealFactor >= 0.35D);
        String roomKey = tracked
                ? createRoomKey(level, min, max, volume)
                : "";

        return new RoomScanResult(
                enclosed,
                tracked,
                overflowed,
                start,
                min,
                max,
                volume,
                solidWalls,
                boundarySamples,
                doorCount,
                openingCount,
                highOpeningCount,
                lowOpeningCount,
                glassFaces,
                solarFaces,
                waterSurfaces,
                iceSurfaces,
                combustionSources,
                occupantCount,
                occupantHeat,
                sealFactor,
                averageInsulation,
                thermalMassSum,
                ventilationRate,
                chimneyFactor,
                humiditySources,
                solarAperture,
                heatScore,
                coldScore,
                radiantHeat,
                netPower,
                List.copyOf(meltTargets),
                List.copyOf(freezeTargets),
                roomKey
        );
    }

    /**
     * Tries origin, then the block above, then the block below. It skips positions that fail
     * m_151570_ and returns the first one whose state lets air pass, or null when none does.
     */
    private static BlockPos findStart(ServerLevel level, BlockPos origin) {
        BlockPos[] candidates = new BlockPos[]{origin, origin.m_7494_(), origin.m_7495_()};
        for (BlockPos candidate : candidates) {
            if (level.m_151570_(candidate)) {
                continue;
            }
            BlockState state = level.m_8055_(candidate);
            if (canPassAir(level, candidate, state)) {
                return candidate.m_7949_();
            }
        }
        return null;
    }

    /**
     * Rejects a block first on the fluid-state check. It then accepts air, then open door-like
     * blocks, then blocks whose m_60812_ shape satisfies m_83281_, so open doors pass whatever
     * their shape.
     */
    private static boolean canPassAir(ServerLevel level, BlockPos pos, BlockState state) {
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        if (state.m_60795_()) {
            return true;
        }
        if (isOpenDoorLike(state)) {
            return true;
        }
        return state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Called only for passable neighbours. Example: with a MOTION_BLOCKING_NO_LEAVES height of 70,
     * a cell at y 69 or higher is outdoors even when the first m_45527_ check fails.
     */
    private static boolean isOutdoorAir(ServerLevel level, BlockPos pos, Direction direction, BlockPos start, int maxRadius) {
        if (level.m_45527_(pos)) {
            return true;
        }

        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        if (pos.m_123342_() >= surface - 1) {
            return true;
        }

        // Well inside the scan radius only a horizontal look-ahead to open sky counts as outdoors;
        // near the radius edge the air is treated as outdoors.
        if (Math.abs(pos.m_123341_() - start.m_123341_()) < maxRadius - 1
                && Math.abs(pos.m_123342_() - start.m_123342_()) < maxRadius - 1
                && Math.abs(pos.m_123343_() - start.m_123343_()) < maxRadius - 1) {
            if (direction.m_122434_().m_122479_()) {
                BlockPos lookAhead = pos.m_121945_(direction);
                return !level.m_151570_(lookAhead) && level.m_45527_(lookAhead);
            }
            // A vertical step deep inside the radius is never outdoors here, so the fill continues
            // into it.
            return false;
        }

        return true;
    }

    /**
     * interiorToBoundary points from the room cell to the boundary block, so exterior is the block
     * on the far side.
     */
    private static boolean canAdmitSunlight(ServerLevel level, BlockPos boundaryPos, Direction interiorToBoundary) {
        BlockPos exterior = boundaryPos.m_121945_(interiorToBoundary);
        return !level.m_151570_(exterior) && level.m_45527_(exterior);
    }

    /**
     * Each player adds 0.30. Any other living entity adds 0.10 plus 5 percent of m_20205_ times
     * m_20206_, kept within 0.08 to 0.45.
     */
    private static double sampleOccupants(ServerLevel level, LongOpenHashSet visited, BlockPos min, BlockPos max) {
        double total = 0.0D;
        AABB bounds = new AABB(min.m_123341_(), min.m_123342_(), min.m_123343_(), max.m_123341_() + 1.0D, max.m_123342_() + 1.0D, max.m_123343_() + 1.0D);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, bounds, LivingEntity::m_6084_)) {
            if (!visited.contains(entity.m_20183_().m_121878_())) {
                continue;
            }
            if (entity instanceof Player) {
                total += 0.30D;
            } else {
                total += Mth.m_14008_(0.10D + entity.m_20205_() * entity.m_20206_() * 0.05D, 0.08D, 0.45D);
            }
        }
        return total;
    }

    /**
     * Applies the same box and visited filter as sampleOccupants, but counts entities instead of
     * weighting them.
     */
    private static int countOccupants(ServerLevel level, LongOpenHashSet visited, BlockPos min, BlockPos max) {
        int count = 0;
        AABB bounds = new AABB(min.m_123341_(), min.m_123342_(), min.m_123343_(), max.m_123341_() + 1.0D, max.m_123342_() + 1.0D, max.m_123343_() + 1.0D);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, bounds, LivingEntity::m_6084_)) {
            if (visited.contains(entity.m_20183_().m_121878_())) {
                count++;
            }
        }
        return count;
    }

    private static void remember(List<BlockPos> list, BlockPos pos) {
        if (list.size() < THERMAL_TARGET_LIMIT) {
            list.add(pos.m_7949_());
        }
    }

    /**
     * True for doors, trapdoors, fence gates, the three block tags, or any block with a property
     * named open, even one that is not boolean.
     */
    private static boolean isDoorLike(BlockState state) {
        return state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof TrapDoorBlock
                || state.m_60734_() instanceof FenceGateBlock
                || state.m_204336_(BlockTags.f_13103_)
                || state.m_204336_(BlockTags.f_13036_)
                || state.m_204336_(BlockTags.f_13055_)
                || hasOpenProperty(state);
    }

    /**
     * Uses the built-in property from BlockStateProperties when it is present, otherwise the first
     * property named open with Boolean values. A block whose only open property is not boolean is
     * door-like but never open.
     */
    private static boolean isOpenDoorLike(BlockState state) {
        if (!hasOpenProperty(state)) {
            return false;
        }
        if (state.m_61138_(BlockStateProperties.f_61446_)) {
            return state.m_61143_(BlockStateProperties.f_61446_);
        }
        // Modded blocks may declare their own boolean "open" property.
        for (Property<?> property : state.m_61147_()) {
            if (property.m_61708_().equals("open") && property.m_61709_() == Boolean.class) {
                @SuppressWarnings("unchecked")
                Property<Boolean> boolProperty = (Property<Boolean>) property;
                return state.m_61143_(boolProperty);
            }
        }
        return false;
    }

    private static boolean hasOpenProperty(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61446_)) {
            return true;
        }
        for (Property<?> property : state.m_61147_()) {
            if (property.m_61708_().equals("open")) {
                return true;
            }
        }
        return false;
    }

    private static boolean blocksAirflow(ServerLevel level, BlockPos pos, BlockState state, Direction face) {
        return !canPassAir(level, pos, state);
    }

    /**
     * Joins the dimension id, bounds and volume with | separators; for example, bounds (0,64,0) to
     * (4,66,4) with volume 60 give the suffix |0,64,0|4,66,4|60. A room whose bounds or volume
     * change gets a new key, and so fresh state.
     */
    private static String createRoomKey(ServerLevel level, BlockPos min, BlockPos max, int volume) {
        return level.m_46472_().m_135782_()
                + "|"
                + min.m_123341_() + "," + min.m_123342_() + "," + min.m_123343_()
                + "|"
                + max.m_123341_() + "," + max.m_123342_() + "," + max.m_123343_()
                + "|"
                + volume;
    }
}
