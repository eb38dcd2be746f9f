// Stand-in for Minecraft's ModelPart (a model bone), for running the mod without the game: position and rotation applied to a PoseStack.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }
}
