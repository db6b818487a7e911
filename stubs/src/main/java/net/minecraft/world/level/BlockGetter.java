// Stand-in for Minecraft's BlockGetter: reads blocks, block entities, and traces rays through them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    /**
     * Steps along the segment a sixteenth of a block at a time and hits the first cell whose
     * block has a collision shape.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        int steps = Math.max(1, (int) Math.ceil(from.m_82554_(to) * 16.0D));
        BlockPos last = null;
        for (int step = 0; step <= steps; step++) {
            double t = (double) step / steps;
            BlockPos pos = BlockPos.m_274446_(new Vec3(
                    from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * t,
                    from.f_82481_ + (to.f_82481_ - from.f_82481_) * t));
            if (!pos.equals(last)) {
                last = pos;
                if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                    return new BlockHitResult(HitResult.Type.BLOCK, pos);
                }
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, BlockPos.m_274446_(to));
    }
}
