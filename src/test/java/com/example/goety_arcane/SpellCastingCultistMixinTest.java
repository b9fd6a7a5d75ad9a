/*
 * Checks the mixin's wiring from outside and its behaviour from inside without a mixin runtime.
 * The first test reads the mixin config, the mixin's annotations, the build manifest and the
 * refmap, then scans the target class's bytecode with ASM to confirm that the refmapped tick
 * method makes the refmapped addParticle call. The second test copies the mixin's goety_arcane$
 * handlers into a generated subclass of StormBoss and builds one on a client level that records
 * particles. It then invokes the handler directly and compares the colours that reach addParticle.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.objectweb.asm.Opcodes.*;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.common.entities.hostile.cultists.SpellCastingCultist;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.StormBoss;
import com.example.goety_arcane.mixin.SpellCastingCultistMixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Redirect;

/** The mixin that recolours Storm Boss cast particles. Nothing weaves here: the test merges its handler into a
 * Storm Boss, as the weaver merges it into its target, and calls it as the redirected addParticle call would. */
class SpellCastingCultistMixinTest extends HostTest {
    /**
     * This is the descriptor of a constructor that takes an EntityType and a Level and returns
     * void. Both the generated constructor and its super call use it.
     */
    private static final String CTOR = "(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/level/Level;)V";

    @Test
    void theConfigAndTheJarManifestNameTheMixin() throws Exception {
        // Whitespace is stripped so the contains checks match however the JSON is laid out.
        String config = new String(getClass().getResourceAsStream("/goety_arcane.mixins.json").readAllBytes()).replaceAll("\\s", "");
        assertTrue(config.contains("\"package\":\"com.example.goety_arcane.mixin\"")
                && config.contains("\"mixins\":[\"SpellCastingCultistMixin\"]"), config);
        assertArrayEquals(new Class<?>[] {SpellCastingCultist.class}, SpellCastingCultistMixin.class.getAnnotation(Mixin.class).value());
        Redirect redirect = handler(SpellCastingCultistMixin.class).getAnnotation(Redirect.class);
        assertEquals("tick", redirect.method()[0]);
        assertTrue(redirect.at().target().startsWith("Lnet/minecraft/world/level/Level;addParticle("));
        // pom.xml is read relative to the working directory, so this check needs the test to run
        // from the project root.
        assertTrue(Files.readString(Path.of("pom.xml")).contains("<MixinConfigs>goety_arcane.mixins.json</MixinConfigs>"));

        // Through the refmap the config names, the redirect's method is in the targeted class and makes the redirected call.
        assertTrue(config.contains("\"refmap\":\"goety_arcane.refmap.json\""), config);
        String refmap = new String(getClass().getResourceAsStream("/goety_arcane.refmap.json").readAllBytes()).replaceAll("\\s", "");
        // Both names are looked up under the mixin's own entry. The mapped method is compared
        // below against an "L owner ; name descriptor" form, so its refmap value must be fully
        // qualified.
        String method = mapped(refmap, redirect.method()[0]), call = mapped(refmap, redirect.at().target());
        String cultist = Type.getInternalName(SpellCastingCultist.class);
        List<String> calls = new ArrayList<>();
        new ClassReader(SpellCastingCultist.class.getResourceAsStream("SpellCastingCultist.class").readAllBytes()).accept(new ClassVisitor(ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                // Only the method whose "L owner ; name descriptor" form equals the mapped tick
                // reference gets a visitor. Returning null skips the body of every other method.
                return !method.equals("L" + cultist + ";" + name + desc) ? null : new MethodVisitor(ASM9) {
                    @Override
                    public void visitMethodInsn(int op, String owner, String callName, String callDesc, boolean itf) {
                        calls.add("L" + owner + ";" + callName + callDesc);
                    }
                };
            }
        }, 0);
        // calls holds every method instruction of that one method, so the redirect target only
        // needs to appear somewhere among them.
        assertTrue(calls.contains(call), method + " makes " + calls);
    }

    /** The refmap's name for a reference of the mixin ("mappings", keyed by the mixin's internal name). */
    private static String mapped(String refmap, String reference) {
        String mixin = Type.getInternalName(SpellCastingCultistMixin.class);
        // This cuts the refmap text down to this mixin's object under mappings: it splits after
        // the key, then stops at the first closing brace. That only works while the entries hold
        // no nested objects.
        String entries = refmap.split(Pattern.quote("\"mappings\":{\"" + mixin + "\":{"), 2)[1].split("}", 2)[0];
        // This captures the value in "reference":"value". Quoting the reference keeps its
        // semicolons, parentheses and slashes literal in the pattern.
        Matcher m = Pattern.compile(Pattern.quote("\"" + reference + "\":\"") + "([^\"]+)\"").matcher(entries);
        assertTrue(m.find(), reference + " in " + entries);
        return m.group(1);
    }

    @Test
    void aLivingStormBossCastsInvertedParticles() throws Exception {
        Class<?> woven = weaveIntoStormBoss();
        List<double[]> drawn = new ArrayList<>();
        HOST.call(() -> {
            // The anonymous ClientLevel records particles instead of drawing them. Each record is
            // 1 or 0 for whether the type is the cult spell particle, followed by the three colour
            // arguments.
            Level client = new ClientLevel(HOST.player().m_284548_()) {
                @Override
                public void m_7106_(ParticleOptions p, double x, double y, double z, double r, double g, double b) {
                    drawn.add(new double[] {p == ModParticleTypes.CULT_SPELL.get() ? 1 : 0, r, g, b});
                }
            };
            StormBoss boss = (StormBoss) woven.getConstructor(EntityType.class, Level.class)
                    .newInstance(ModEntities.STORM_BOSS.get(), client);
            Method addParticle = handler(woven);
            // The same colours 0.25, 1.3, 0.0 go through three calls: a cult spell on a living
            // boss, a vanilla particle type, and a cult spell after health is set to 0.
            addParticle.invoke(boss, client, ModParticleTypes.CULT_SPELL.get(), 0, 0, 0, 0.25, 1.3, 0.0);
            addParticle.invoke(boss, client, ParticleTypes.f_123755_, 0, 0, 0, 0.25, 1.3, 0.0);
            boss.m_21153_(0.0F);
            addParticle.invoke(boss, client, ModParticleTypes.CULT_SPELL.get(), 0, 0, 0, 0.25, 1.3, 0.0);
            return null;
        });
        // Only the first call is changed: red 0.25 becomes 0.75, green 1.3 becomes 0.0 and blue
        // 0.0 becomes 1.0, within 1e-9.
        assertArrayEquals(new double[] {1, 0.75, 0.0, 1.0}, drawn.get(0), 1e-9);
        assertArrayEquals(new double[] {0, 0.25, 1.3, 0.0}, drawn.get(1), "other particles pass through");
        assertArrayEquals(new double[] {1, 0.25, 1.3, 0.0}, drawn.get(2), "a dead boss keeps Goety's colours");
    }

    private static Method handler(Class<?> c) throws NoSuchMethodException {
        Method m = c.getDeclaredMethod("goety_arcane$invertStormBossCastParticle", Level.class, ParticleOptions.class,
                double.class, double.class, double.class, double.class, double.class, double.class);
        m.setAccessible(true);
        return m;
    }

    private static Class<?> weaveIntoStormBoss() throws Exception {
        String boss = Type.getInternalName(StormBoss.class);
        String woven = "com/example/goety_arcane/mixin/WovenStormBoss";
        // With flags 0, ASM computes neither frames nor maximums, so the constructor's stack and
        // local sizes are given by hand.
        ClassWriter out = new ClassWriter(0);
        // The generated class is a public Java 17 class extending StormBoss, so the copied handler
        // runs with a real StormBoss as this.
        out.visit(V17, ACC_PUBLIC, woven, null, boss, null);
        MethodVisitor init = out.visitMethod(ACC_PUBLIC, "<init>", CTOR, null, null);
        init.visitVarInsn(ALOAD, 0);
        init.visitVarInsn(ALOAD, 1);
        init.visitVarInsn(ALOAD, 2);
        init.visitMethodInsn(INVOKESPECIAL, boss, "<init>", CTOR, false);
        init.visitInsn(RETURN);
        // There are three stack slots for this and the two pushed arguments, and three locals for
        // this plus the two parameters.
        init.visitMaxs(3, 3);
        ClassVisitor handlers = new ClassVisitor(ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                // Only methods whose names start with goety_arcane$ are written into the generated
                // class; the rest of the mixin, its constructor included, is dropped.
                return name.startsWith("goety_arcane$") ? out.visitMethod(access, name, desc, sig, exceptions) : null;
            }
        };
        // The remapper renames references to the mixin class as the generated class, so any
        // handler code that refers to its own class points at the subclass.
        new ClassReader(SpellCastingCultistMixin.class.getResourceAsStream("SpellCastingCultistMixin.class").readAllBytes())
                .accept(new ClassRemapper(handlers, new SimpleRemapper(Type.getInternalName(SpellCastingCultistMixin.class), woven)), 0);
        out.visitEnd();
        // Defining through a lookup private to the mixin class places the new class in that
        // class's package and loader, which is why the generated name sits in the mixin package.
        return MethodHandles.privateLookupIn(SpellCastingCultistMixin.class, MethodHandles.lookup()).defineClass(out.toByteArray());
    }
}
