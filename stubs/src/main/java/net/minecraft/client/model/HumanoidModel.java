// Stand-in for Minecraft's HumanoidModel (player-shaped body model), for running the mod without the game: only the body part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102810_ = new ModelPart();
}
