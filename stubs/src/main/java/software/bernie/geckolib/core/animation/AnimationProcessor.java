// Stand-in for GeckoLib's AnimationProcessor (bone lookup), for running the mod without GeckoLib: bones come from the geo.json on the class path, else exist for any name asked.
package software.bernie.geckolib.core.animation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();
    private ResourceLocation model;
    private Set<String> knownBones;

    public CoreGeoBone getBone(String boneName) {
        CoreGeoBone bone = bones.get(boneName);
        // Where GeckoLib returns null for a name its model lacks, this stub makes a bone for any
        // name while no model has been read or the model file was not found.
        if (bone == null && (knownBones == null || knownBones.contains(boneName))) {
            bone = new GeoBone(boneName);
            bones.put(boneName, bone);
        }
        return bone;
    }

    /** Host: the bones made so far, by name. */
    public Map<String, CoreGeoBone> bones() {
        return bones;
    }

    /** Host: before a frame, use this model's bones and put every rotation back to 0. */
    public void prepare(ResourceLocation modelResource) {
        if (modelResource != null && !modelResource.equals(model)) {
            model = modelResource;
            bones.clear();
            knownBones = readBoneNames(modelResource);
        }
        for (CoreGeoBone bone : bones.values()) {
            bone.setRotX(0.0F);
            bone.setRotY(0.0F);
            bone.setRotZ(0.0F);
        }
    }

    private static Set<String> readBoneNames(ResourceLocation model) {
        String path = "assets/" + model.m_135827_() + "/" + model.m_135815_();
        try (InputStream in = AnimationProcessor.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Set<String> names = new LinkedHashSet<>();
            for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry")) {
                JsonObject geo = geometry.getAsJsonObject();
                if (geo.has("bones")) {
                    for (JsonElement bone : geo.getAsJsonArray("bones")) {
                        names.add(bone.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
            return names;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read bones of " + path, e);
        }
    }
}
