package jaltalix;

import custombuki.CustomItem;
import custombuki.HeldItemHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBMultitexture;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

public class JaltaLixRenderer {

    private static float enchantGlintTexture = 0.0F;
    private static int fallbackFace = 0;
    private static ResourceLocation enchantGlintLocation = new ResourceLocation("textures/misc/enchanted_item_glint.png");
    /**
     * Shared by floatBuffer for every material color: 64 direct native-order bytes hold 16 floats,
     * of which each call fills the first four. The buffer floatBuffer returns is this object, so
     * its contents last only until the next floatBuffer call.
     */
    private static FloatBuffer colorBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private static FloatBuffer scratchBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private static FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(64);
    /**
     * Set by renderPlayer only while RenderContext.current.firstPerson is true: 0 when
     * field_74320_O is 0 and the actor is the local one, else 1. In the shader branch of
     * applyPlayerTransform, 0 takes the yaw from field_70126_B and field_70177_z and any other
     * value keeps the body yaw.
     */
    private static int firstPersonFlag = 0;
    /**
     * Bed shift in model units; applyPlayerTransform applies it inside its 0.1 scale and
     * renderEquippedItems divides it by 10, so both move 0.9 blocks.
     */
    private static float fixOffset = 9.0F;
    /**
     * Last bed yaw found by renderPlayer, the bed direction times 90, so direction 3 gives 270. It
     * and bedDirection keep their values when no bed is found, and only renderPlayer updates them.
     */
    private static float bedYaw = 0.0F;
    /**
     * Picks the axis and sign of the bed shift in applyPlayerTransform and renderEquippedItems;
     * values outside 0 to 3 shift nothing.
     */
    private static int bedDirection = 0;
    public static boolean enabled = true;

    /**
     * Advances PhysicsWorld, then draws one player in one of three ways: an error placeholder when
     * errorCode is not -1, a loading placeholder while state.loading is set, or the full model
     * with its sub-models, custom and standard held items, optional skeleton and name tag. The
     * full draw pushes and pops applyPlayerTransform two or three times, once each for the model,
     * the held item helper and the skeleton, so each part starts from the caller's matrix.
     */
    public static void renderPlayer(EntityLivingBase entity, double x, double y, double z, float partialTicks) {
        // Runs once per call, so once for each player this method draws.
        PhysicsWorld.instance.update();
        boolean noCamera = PhysicsWorld.instance.localActor != null && PhysicsWorld.instance.localActor.model != null && PhysicsWorld.instance.localActor.model.camera == null;

        // Depth test with LEQUAL, depth writes and alpha blending are turned on for the model; on
        // the full path blending is turned off again before the name tag.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // sourceY keeps the caller's y for the final name tag, while the model and the
        // placeholders use y lowered by field_70129_M.
        double sourceY = y;
        y -= entity.field_70129_M;

        String username = entity.func_70005_c_();
        ModelInstance actor = PhysicsWorld.instance.getActor(username);

        // updated is true only when renderData exists and is ready; it gates armor visibility,
        // morphs and the bone lists of sub-models.
        boolean updated = false;
        if (actor.renderData != null) {
            updated = actor.renderData.ready;
        }

        // Counts skipped frames: with lastFrame 10 and a current pointer of 13 the gap is 3, so
        // lostFrames grows by 3, while a gap of 1 is a normal step and a zero or negative gap adds
        // nothing. lastFrame is then set to the pointer either way.
        int lastCurrentPointer = 0;
        if (actor != null) {
            lastCurrentPointer = actor.currentPointer();
        }
        int lostFrame = lastCurrentPointer - actor.lastFrame;
        if (lostFrame > 1) {
            actor.lostFrames += lostFrame;
        }
        actor.lastFrame = lastCurrentPointer;

        // The same texture is bound before and after, so the draws that follow see that binding
        // whatever the model left bound.
        // The error branch below returns before the second bind.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(Gui.field_110325_k);

        // Any errorCode other than -1 draws the error placeholder, unless func_98034_c is true
        // against the player, and returns before the model code.
        if (actor.errorCode != -1) {
            if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
                // applyPlayerTransform pushes a matrix; it is popped right after the markers so
                // the name tags below are placed in the caller's frame.
                applyPlayerTransform(entity, x, y, z, partialTicks);
                drawDefaultAxes();
                GL11.glPopMatrix();

                drawNameTagDefault(entity, entity.func_70005_c_(), x, y, z, 64);

                // The tags stack downward at 0.3, 0.55, 1.0, 1.25 and 1.7 below y with backdrop
                // alpha 0.25 or 1.0; the last shows the error code in packArgb(255, 0, 0, 0),
                // which is 0x00FF0000.
                drawNameTag(entity, "JaltaLix", x, y - 0.30000001192092896D, z, 64, -1, 0.25F);
                drawNameTag(entity, "Object", x, y - 0.550000011920929D, z, 64, -1, 0.25F);
                drawNameTag(entity, "Sound", x, y - 1.0D, z, 64, -1, 1.0F);
                drawNameTag(entity, "Only", x, y - 1.25D, z, 64, -1, 1.0F);
                drawNameTag(entity, new StringBuilder().append("Error:").append(actor.errorCode).toString(), x, y - 1.7000000476837158D, z, 64, packArgb(255, 0, 0, 0), 0.25F);
            }
            return;
        }

        if (!actor.state.loading) {
            // When func_70608_bn is true, the block at the floored entity position is checked with
            // isBed; a bed stores its direction in bedDirection and direction times 90 in bedYaw.
            // Any other block leaves both statics as they were.
            if (entity.func_70608_bn()) {
                Block block = entity.field_70170_p.func_147439_a(MathHelper.func_76128_c(entity.field_70165_t), MathHelper.func_76128_c(entity.field_70163_u), MathHelper.func_76128_c(entity.field_70161_v));
                int bx = MathHelper.func_76128_c(entity.field_70165_t);
                int by = MathHelper.func_76128_c(entity.field_70163_u);
                int bz = MathHelper.func_76128_c(entity.field_70161_v);
                if (block.isBed(entity.field_70170_p, bx, by, bz, entity)) {
                    int j = block.getBedDirection(entity.field_70170_p, bx, by, bz);
                    bedDirection = j;
                    bedYaw = j * 90;
                }
            }

            // The local actor with field_74320_O at 0 is drawn with front faces culled; others are
            // drawn with culling off. This must run before applyPlayerTransform, which reads the
            // firstPersonFlag set here.
            if (Minecraft.func_71410_x().field_71474_y.field_74320_O == 0 && actor == PhysicsWorld.instance.localActor) {
                GL11.glEnable(GL11.GL_CULL_FACE);
                GL11.glCullFace(GL11.GL_FRONT);
                if (RenderContext.current.firstPerson) {
                    firstPersonFlag = 0;
                }
            } else {
                GL11.glDisable(GL11.GL_CULL_FACE);
                if (RenderContext.current.firstPerson) {
                    firstPersonFlag = 1;
                }
            }

            // The model is pointed at the entity being drawn before any render call uses it.
            actor.model.entity = entity;

            // With lazyLoad off, the render handle is created on the first draw here;
            // renderPlayerSimple creates it instead when lazyLoad is on.
            if (!Settings.lazyLoad && actor.renderData == null) {
                actor.renderData = RenderBase.getInstance().createHandle(actor);
            }

            RenderContext renderContext = RenderContext.current;
            // Pushes the model matrix that is popped after the sub-models; bodyYaw is kept for
            // renderEquippedItems.
            float bodyYaw = applyPlayerTransform(entity, x, y, z, partialTicks);
            System.nanoTime();
            renderContext.setCameraPosition(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);

            // Collects the current render buffer's bone transforms and face frame while holding
            // that buffer's write lock, which is released before drawing; the list holds the
            // Transform objects from the bones' arrays.
            int bufferIndex = actor.renderBuffer;
            actor.bufferLocks[bufferIndex].writeLock().lock();
            ArrayList<Transform> boneBuffer = new ArrayList<Transform>();
            for (Bone bone : actor.model.bones) {
                boneBuffer.add(bone.bufferTransforms[bufferIndex]);
            }
            long faceFrame = actor.bufferFaceFrames[actor.renderBuffer];
            actor.bufferLocks[bufferIndex].writeLock().unlock();

            // Armor visibility and morphs change only when render data is ready, and morphs are
            // skipped in first person.
            if (updated) {
                updateArmorVisibility(entity, actor);
                if (!RenderContext.current.firstPerson) {
                    applyMorphs(actor, faceFrame);
                }
            }

            if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
                // Drawn only when func_98034_c is false against the player.
                // PhysicsWorld.instance.fallbackFace, when nonzero, replaces the buffered face
                // frame, and the ready flag needs both the buffer and the render data ready.
                RenderBase.getInstance().render(new StringBuilder().append("/JaltaLix/textures/").append(actor.getTexturePath()).toString(), actor.renderData, boneBuffer, PhysicsWorld.instance.fallbackFace != 0 ? PhysicsWorld.instance.fallbackFace : faceFrame, actor.bufferReady[actor.renderBuffer] && actor.renderData.ready, false, 0.0F, false);
            }

            // Sub-models draw only with customItems on. Their bone list is built from the current
            // render buffer only when updated; otherwise null is passed together with updated
            // false, and sub-models that are not visible skip the render call.
            if (Settings.customItems && actor.subModels.size() > 0) {
                int i;
                for (i = 0; i < actor.subModels.size(); i++) {
                    SubModel subModel = actor.subModels.get(i);
                    RenderEngine.VboHandle handle = (RenderEngine.VboHandle) actor.subModels.get(i).handle;
                    ArrayList<Transform> boneList = null;

                    if (updated) {
                        boneList = new ArrayList<Transform>();
                        for (int j = 0; j < handle.model.bones.size(); j++) {
                            Bone bone = handle.model.bones.get(j);
                            boneList.add(bone.bufferTransforms[actor.renderBuffer]);
                        }

                    }

                    if (subModel.visible) {
                        RenderBase.getInstance().render(subModel.path, handle, boneList, PhysicsWorld.instance.fallbackFace != 0 ? PhysicsWorld.instance.fallbackFace : faceFrame, updated, false, 0.0F, false);
                    }
                }
            }

            // Pops the model matrix pushed by applyPlayerTransform above.
            GL11.glPopMatrix();

            // The program in use is read before the OpenGlHelper call and passed on to
            // HeldItemHelper.render.
            int oldProgram = renderContext.getProgram();
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
            // vec3 carries the camera-relative position with the adjusted y; renderHeldItem and
            // the helpers translate to it.
            Vector3 vec3 = new Vector3((float) x, (float) y, (float) z);
            Transform m4f = new Transform();
            m4f.translate(vec3);

            // A second push for the custom item helper, with lighting off while it draws; lighting
            // comes back and the matrix is popped before the standard item path, which does its
            // own positioning.
            applyPlayerTransform(entity, x, y, z, partialTicks);
            GL11.glDisable(GL11.GL_LIGHTING);

            ItemStack heldStack = ((AbstractClientPlayer) entity).field_71071_by.func_70448_g();
            if (Settings.customItems) {
                HeldItemHelper.render(actor, heldStack, oldProgram, updated, vec3);
            }

            GL11.glEnable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glPopMatrix();
            RenderHelper.func_74519_b();

            // The skeleton gets its own push and pop of the player transform.
            if (Settings.drawSkeleton) {
                applyPlayerTransform(entity, x, y, z, partialTicks);
                drawRigidBodies(actor, vec3);
                GL11.glPopMatrix();
            }

            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_CULL_FACE);
            GL11.glCullFace(GL11.GL_BACK);
            GL11.glCullFace(GL11.GL_FRONT);
            GL11.glCullFace(GL11.GL_BACK);

            // The standard item path runs only when something is held, showItem is set, the model
            // has a right hand bone, and the item is not a CustomItem already drawn by
            // HeldItemHelper while customItems is on.
            if (entity.func_70694_bm() != null && actor.showItem && actor.model.rightHandBone != null && (!Settings.customItems || !(entity.func_70694_bm().func_77973_b() instanceof CustomItem))) {
                renderEquippedItems(actor, (AbstractClientPlayer) entity, partialTicks, bodyYaw, vec3);
            }

            // Blending turned on at the start is turned off before the name tag, which sets its
            // own blend state.
            GL11.glDisable(GL11.GL_BLEND);

            // The name tag is skipped for the RenderManager's field_78734_h entity, for entities
            // whose func_98034_c is true against the player, when field_70153_n is set, and when
            // func_71382_s is false.
            if (Minecraft.func_71382_s() && entity != RenderManager.field_78727_a.field_78734_h && !entity.func_98034_c(Minecraft.func_71410_x().field_71439_g) && entity.field_70153_n == null) {
                drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
            }
        } else if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
            applyPlayerTransform(entity, x, y, z, partialTicks);
            drawDefaultAxes();
            GL11.glPopMatrix();

            drawNameTagDefault(entity, entity.func_70005_c_(), x, y, z, 64);
            drawNameTag(entity, "JaltaLix", x, y - 0.30000001192092896D, z, 64, -1, 0.25F);
            drawNameTag(entity, "Object", x, y - 0.550000011920929D, z, 64, -1, 0.25F);
            drawNameTag(entity, "Sound", x, y - 1.0D, z, 64, -1, 1.0F);
            drawNameTag(entity, "Only", x, y - 1.25D, z, 64, -1, 1.0F);
            drawNameTag(entity, "loading...", x, y - 1.7000000476837158D, z, 64, packArgb(0, 255, 0, 0), 0.25F);
        }

        Minecraft.func_71410_x().func_110434_K().func_110577_a(Gui.field_110325_k);
    }

    /**
     * Draws one render pass of stack at the actor's hand bone and pops the matrix it pushes on
     * every return. The placement is vec3, then -bodyYaw about Y, Settings.scale, the bone
     * position divided by 10 with Z negated, and the bone rotation; after that the item takes one
     * of three paths: a Forge IItemRenderer with its own fixed offsets, a 3D block scaled to 0.25,
     * or the icon extruded by drawTexturedBox with an optional enchantment glint. s is used only
     * by the icon path, as the block path replaces it with 0.25.
     */
    public static void renderHeldItem(ModelInstance actor, EntityLivingBase entity, ItemStack stack, int renderPass, IItemRenderer.ItemRenderType type, float partialTicks, float s, float bodyYaw, Vector3 vec3) {
        Minecraft mc = Minecraft.func_71410_x();
        RenderBlocks renderBlocksInstance = new RenderBlocks();
        GL11.glPushMatrix();

        // leftHanded picks the left hand bone, otherwise the right one; a missing bone draws
        // nothing.
        Bone bone = null;
        if (actor.leftHanded) {
            bone = actor.model.leftHandBone;
        } else {
            bone = actor.model.rightHandBone;
        }

        if (bone == null) {
            GL11.glPopMatrix();
            return;
        }

        // A missing rotation or position in the current render buffer also returns early, after
        // popping the matrix pushed above.
        Quaternion2 q;
        Vector3 pos;
        if (actor.leftHanded) {
            if (bone.bufferRotations[actor.renderBuffer] == null) {
                GL11.glPopMatrix();
                return;
            }
            q = bone.bufferRotations[actor.renderBuffer].copy();
            pos = bone.bufferPositions[actor.renderBuffer];
        } else {
            if (bone.bufferRotations[actor.renderBuffer] == null) {
                GL11.glPopMatrix();
                return;
            }
            q = bone.bufferRotations[actor.renderBuffer].copy();
            pos = bone.bufferPositions[actor.renderBuffer];
        }

        if (q == null || pos == null) {
            GL11.glPopMatrix();
            return;
        }

        // The rotation's z component is negated, matching the negated pos.z used in the
        // translations below, before it is turned into a matrix.
        q.set(q.getX(), q.getY(), -q.getZ(), q.getW());
        Transform m = new Transform();
        m.setIdentity();
        // Zero translation and unit scale leave m a pure rotation.
        m.compose(new Vector3(0.0F, 0.0F, 0.0F), new Vector3(1.0F, 1.0F, 1.0F), q.toTransform(new RotationMatrix()));

        float[] r = new float[16];
        // The 16 values are copied into a direct buffer and rewound so glMultMatrix reads from the
        // start.
        m.writeTo(r, false);
        FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        for (int i = 0; i < r.length; i++) {
            matrix.put(r[i]);
        }
        matrix.rewind();

        // A non-null Forge renderer for this render type selects the custom path, which does its
        // own positioning further down.
        IItemRenderer customRenderer = MinecraftForgeClient.getItemRenderer(stack, type);

        // OpenGL applies these to the item in reverse order: bone rotation first, then the bone
        // offset, Settings.scale, the yaw, and last the move to vec3. A bone at (5, 12, 3) model
        // units becomes an offset of (0.5, 1.2, -0.3).
        if (customRenderer == null) {
            if (vec3.y < 0.0F) {
                GL11.glTranslatef(vec3.x, -Math.abs(vec3.y), vec3.z);
            } else {
                GL11.glTranslatef(vec3.x, vec3.y, vec3.z);
            }

            // This runs outside the Z-mirrored model matrix. Mirroring Z reverses the sense of a Y
            // rotation, so -bodyYaw here matches the +bodyYaw turn of applyPlayerTransform.
            GL11.glRotatef(-bodyYaw, 0.0F, 1.0F, 0.0F);
            if (Settings.scale != null) {
                GL11.glScalef(Settings.scale.x, Settings.scale.y, Settings.scale.z);
            }

            if (actor.leftHanded) {
                GL11.glTranslatef(0.0F + (pos.x / 10.0F), pos.y / 10.0F, 0.0F + -(pos.z / 10.0F));
            } else {
                GL11.glTranslatef(0.0F + (pos.x / 10.0F), pos.y / 10.0F, 0.0F + -(pos.z / 10.0F));
            }

            GL11.glMultMatrix(matrix);
        }

        // Items whose func_150891_b id is 261 get an extra half turn about Z on every path; the
        // icon path also leaves them out of its turns for func_77662_d items.
        if (Item.func_150891_b(stack.func_77973_b()) == 261) {
            GL11.glRotatef(180.0F, 0.0F, 0.0F, 1.0F);
        }

        TextureManager texturemanager = mc.func_110434_K();
        Block block = null;
        // block is set only for ItemBlock items and chooses the block scale and the 3D block path.
        if (stack.func_77973_b() instanceof ItemBlock) {
            block = Block.func_149634_a(stack.func_77973_b());
        }

        // The custom path binds the sheet chosen by func_94608_d and repeats the positioning
        // above, which was skipped for a non-null renderer.
        if (customRenderer != null) {
            texturemanager.func_110577_a(texturemanager.func_130087_a(stack.func_94608_d()));
            if (vec3.y < 0.0F) {
                GL11.glTranslatef(vec3.x, -Math.abs(vec3.y), vec3.z);
            } else {
                GL11.glTranslatef(vec3.x, vec3.y, vec3.z);
            }

            GL11.glRotatef(-bodyYaw, 0.0F, 1.0F, 0.0F);
            if (Settings.scale != null) {
                GL11.glScalef(Settings.scale.x, Settings.scale.y, Settings.scale.z);
            }

            GL11.glTranslatef(0.0F + (pos.x / 10.0F), pos.y / 10.0F, 0.0F + -(pos.z / 10.0F));
            GL11.glMultMatrix(matrix);

            // Blocks are scaled to 0.25. Other items start at 0.65 and are multiplied by 0.4 when
            // func_77662_d is false, giving 0.26, or by 0.65 when it is true, giving 0.4225.
            float scale;
            if (block != null) {
                scale = 0.25F;
                GL11.glScalef(scale, scale, scale);
                GL11.glRotatef(90.0F, 0.0F, 1.0F, 0.0F);
            } else {
                scale = 0.65F;
                if (!stack.func_77973_b().func_77662_d()) {
                    scale *= 0.4F;
                } else {
                    scale *= 0.65F;
                }

                GL11.glScalef(scale, scale, scale);
                // Right-handed items turn 90 degrees about Y, then either flip about X and turn
                // about Z or, when func_77629_n_ is true, rise by 0.125; left-handed items take
                // only the Z and X turns.
                if (!actor.leftHanded) {
                    GL11.glRotatef(90.0F, 0.0F, 1.0F, 0.0F);
                    if (!stack.func_77973_b().func_77629_n_()) {
                        GL11.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
                        GL11.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
                    } else {
                        GL11.glTranslatef(0.0F, 0.125F, 0.0F);
                    }
                } else {
                    GL11.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
                    GL11.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
                }
            }

            // Fixed offsets applied before handing over to ForgeHooksClient; the Z turn of -335
            // degrees equals +25.
            GL11.glTranslatef(0.9375F, 0.0625F, 0.0F);
            GL11.glTranslatef(-0.5F, -0.5F, 0.03125F);
            GL11.glRotatef(-335.0F, 0.0F, 0.0F, 1.0F);
            GL11.glRotatef(-50.0F, 0.0F, 1.0F, 0.0F);

            ForgeHooksClient.renderEquippedItem(type, customRenderer, renderBlocksInstance, entity, stack);
        } else if (block != null && stack.func_94608_d() == 0 && RenderBlocks.func_147739_a(block.func_149645_b())) {
            GL11.glRotatef(90.0F, 0.0F, 1.0F, 0.0F);
            s = 0.25F;
            GL11.glScalef(s, s, s);
            texturemanager.func_110577_a(texturemanager.func_130087_a(0));
            renderBlocksInstance.func_147800_a(block, stack.func_77960_j(), 1.0F);
        } else {
            // The icon path uses the caller's scale, such as 0.375 or 0.625 from
            // renderEquippedItems.
            GL11.glScaled(s, s, s);

            // A pass without an icon draws nothing and pops the matrix before returning.
            IIcon icon = entity.func_70620_b(stack, renderPass);
            if (icon == null) {
                GL11.glPopMatrix();

                return;
            }

            texturemanager.func_110577_a(texturemanager.func_130087_a(stack.func_94608_d()));

            Tessellator tessellator = Tessellator.field_78398_a;
            float minU = icon.func_94209_e();
            float maxU = icon.func_94212_f();
            float minV = icon.func_94206_g();
            float maxV = icon.func_94210_h();
            float f4 = 0.0F;
            float f5 = 0.3F;

            // Normals are rescaled because the matrix carries the scales above; this is switched
            // off again after the glint.
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);

            float f6 = 1.5F;

            // Items with func_77662_d true and an id other than 261 get the same turns as in the
            // custom path; other right-handed items only turn 90 degrees about Y, and other
            // left-handed items are not turned.
            if (!actor.leftHanded) {
                GL11.glRotatef(90.0F, 0.0F, 1.0F, 0.0F);
                if (Item.func_150891_b(stack.func_77973_b()) != 261 && stack.func_77973_b().func_77662_d()) {
                    if (!stack.func_77973_b().func_77629_n_()) {
                        GL11.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
                        GL11.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
                    } else {
                        GL11.glTranslatef(0.0F, 0.125F, 0.0F);
                    }
                }
            } else if ((Item.func_150891_b(stack.func_77973_b()) != 261) && (stack.func_77973_b().func_77662_d())) {
                GL11.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
                GL11.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
            }

            // drawTexturedBox spans x and y 0 to 1 and z 0 to -0.0625, so this shift centers it: x
            // and y run -0.5 to 0.5 and z -0.03125 to 0.03125.
            GL11.glTranslatef(-0.5F, -0.5F, 0.03125F);
            // maxU is passed as x1 and minU as x2, so u runs from maxU at x 0 to minU at x 1; the
            // icon's width and height set the number of edge strips.
            drawTexturedBox(tessellator, maxU, minV, minU, maxV, icon.func_94211_a(), icon.func_94216_b(), 0.0625F);

            // The glint lands only on the item's own pixels: depth test EQUAL passes only where
            // the depth matches what the item just wrote, and the SRC_COLOR, ONE blend adds the
            // tinted glint on top.
            if (stack.hasEffect(renderPass)) {
                GL11.glDepthFunc(GL11.GL_EQUAL);
                GL11.glDisable(GL11.GL_LIGHTING);

                texturemanager.func_110577_a(enchantGlintLocation);
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_COLOR, GL11.GL_ONE);

                float glintBrightness = 0.76F;
                // The glint tint is 0.5, 0.25 and 0.8 scaled by 0.76, giving 0.38, 0.19 and 0.608.
                GL11.glColor4f(0.5F * glintBrightness, 0.25F * glintBrightness, 0.8F * glintBrightness, 1.0F);

                // Both glint layers move the texture matrix, not the model, each inside its own
                // push and pop, and the mode returns to MODELVIEW after.
                GL11.glMatrixMode(GL11.GL_TEXTURE);
                GL11.glPushMatrix();

                float glintScale = 0.125F;
                GL11.glScalef(glintScale, glintScale, glintScale);
                // The scroll repeats every 3000 ms and covers 8 units; 1500 ms into the cycle it
                // is 1500 / 3000 x 8 = 4.
                float glintScroll = Minecraft.func_71386_F() % 3000L / 3000.0F * 8.0F;
                GL11.glTranslatef(glintScroll, 0.0F, 0.0F);
                GL11.glRotatef(-50.0F, 0.0F, 0.0F, 1.0F);

                drawTexturedBox(tessellator, 0.0F, 0.0F, 1.0F, 1.0F, 256, 256, 0.0625F);

                GL11.glPopMatrix();
                GL11.glPushMatrix();

                GL11.glScalef(glintScale, glintScale, glintScale);
                // The second layer repeats every 4873 ms, scrolls the other way and is turned 10
                // degrees instead of -50.
                glintScroll = Minecraft.func_71386_F() % 4873L / 4873.0F * 8.0F;
                GL11.glTranslatef(-glintScroll, 0.0F, 0.0F);
                GL11.glRotatef(10.0F, 0.0F, 0.0F, 1.0F);

                drawTexturedBox(tessellator, 0.0F, 0.0F, 1.0F, 1.0F, 256, 256, 0.0625F);

                GL11.glPopMatrix();
                GL11.glMatrixMode(GL11.GL_MODELVIEW);

                // Blending off, lighting on and LEQUAL are set after the glint.
                GL11.glDisable(GL11.GL_BLEND);
                GL11.glEnable(GL11.GL_LIGHTING);
                GL11.glDepthFunc(GL11.GL_LEQUAL);
            }

            GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        }
        GL11.glPopMatrix();
    }

    /**
     * Draws the held stack by the standard path: it pushes a matrix, picks the scale
     * renderHeldItem's icon path uses, shifts the item along the bed when func_70608_bn is true,
     * and calls renderHeldItem once per render pass tinted by func_82790_a. Nothing happens when
     * the inventory's func_70448_g is null.
     */
    public static void renderEquippedItems(ModelInstance actor, AbstractClientPlayer player, float partialTicks, float bodyYaw, Vector3 vec3) {
        ItemStack heldStack = player.field_71071_by.func_70448_g();
        if (heldStack != null) {
            GL11.glPushMatrix();
            // While field_71104_cf is set, the stack drawn is replaced by a new stack of the item
            // with id 280.
            if (player.field_71104_cf != null) {
                heldStack = new ItemStack(Item.func_150899_d(280));
            }

            EnumAction enumaction = null;
            if (player.func_71052_bv() > 0) {
                enumaction = heldStack.func_77975_n();
            }

            // is3D needs a Forge renderer for EQUIPPED that asks for the BLOCK_3D helper; isBlock
            // means sheet index 0.
            IItemRenderer customRenderer = MinecraftForgeClient.getItemRenderer(heldStack, IItemRenderer.ItemRenderType.EQUIPPED);
            boolean is3D = customRenderer != null && customRenderer.shouldUseRenderHelper(IItemRenderer.ItemRenderType.EQUIPPED, heldStack, IItemRenderer.ItemRendererHelper.BLOCK_3D);
            boolean isBlock = heldStack.func_94608_d() == 0;
            Block block = null;
            if (heldStack.func_77973_b() instanceof ItemBlock) {
                block = Block.func_149634_a(heldStack.func_77973_b());
            }

            // Scale choice: id 261 and items with func_77662_d true get 0.625, other flat items
            // 0.375, and 3D or block items 0.5 x 0.75 = 0.375.
            float itemScale;
            if (!is3D && (!isBlock || !RenderBlocks.func_147739_a(block.func_149645_b()))) {
                if (Item.func_150891_b(heldStack.func_77973_b()) == 261) {
                    itemScale = 0.625F;
                } else if (heldStack.func_77973_b().func_77662_d()) {
                    itemScale = 0.625F;
                    if (heldStack.func_77973_b().func_77629_n_()) {
                    }
                    if (player.func_71052_bv() > 0 && enumaction == EnumAction.block) {
                    }
                } else {
                    itemScale = 0.375F;
                }
            } else {
                itemScale = 0.5F;
                itemScale *= 0.75F;
            }

            // Bed shift in blocks: fixOffset / 10 = 0.9, so direction 0 gives z -0.9, 1 x +0.9, 2
            // z +0.9 and 3 x -0.9. These match applyPlayerTransform, whose 9-unit shift passes
            // through its 0.1, 0.1, -0.1 scale: its fixZ of 9 for direction 0 also lands at z
            // -0.9.
            float fixX = 0.0F;
            float fixY = 0.0F;
            float fixZ = 0.0F;

            if (player.func_70608_bn()) {
                switch (bedDirection) {
                    case 0:
                        fixZ = -fixOffset / 10.0F;
                        break;
                    case 1:
                        fixX = fixOffset / 10.0F;
                        break;
                    case 2:
                        fixZ = fixOffset / 10.0F;
                        break;
                    case 3:
                        fixX = -fixOffset / 10.0F;
                }
            }

            GL11.glTranslatef(fixX, fixY, fixZ);

            float f6 = 0.0F;
            int j;

            // With func_77623_v true, each render pass gets its own color from func_82790_a;
            // 0xFF8000 unpacks to red 1.0, green about 0.502 and blue 0, and alpha is always 1.
            if (heldStack.func_77973_b().func_77623_v()) {
                for (j = 0; j < heldStack.func_77973_b().getRenderPasses(heldStack.func_77960_j()); j++) {
                    int k = heldStack.func_77973_b().func_82790_a(heldStack, j);
                    float f13 = (k >> 16 & 0xFF) / 255.0F;
                    float f12 = (k >> 8 & 0xFF) / 255.0F;
                    f6 = (k & 0xFF) / 255.0F;
                    GL11.glColor4f(f13, f12, f6, 1.0F);

                    renderHeldItem(actor, player, heldStack, j, IItemRenderer.ItemRenderType.EQUIPPED_FIRST_PERSON, partialTicks, itemScale, bodyYaw, vec3);
                }

            } else {
                // Otherwise only pass 0 is drawn, tinted by the color of pass 0.
                j = heldStack.func_77973_b().func_82790_a(heldStack, 0);
                float f14 = (j >> 16 & 0xFF) / 255.0F;
                float f13 = (j >> 8 & 0xFF) / 255.0F;
                float f12 = (j & 0xFF) / 255.0F;
                GL11.glColor4f(f14, f13, f12, 1.0F);

                renderHeldItem(actor, player, heldStack, 0, IItemRenderer.ItemRenderType.EQUIPPED_FIRST_PERSON, partialTicks, itemScale, bodyYaw, vec3);
            }

            // Pops the matrix pushed at the start, dropping the bed shift.
            GL11.glPopMatrix();
        }
    }

    // Pushes a matrix that the caller has to pop; returns the body yaw used.
    public static float applyPlayerTransform(EntityLivingBase entity, double x, double y, double z, float partialTicks) {
        // headYaw and bodyYaw are the interpolated head and body yaws. bodyYaw may be replaced
        // below by the bed yaw, the fixed yaw, the mount-derived yaw or the view-dependent yaw.
        float headYaw = lerpAngle(entity.field_70758_at, entity.field_70759_as, partialTicks);
        float bodyYaw = lerpAngle(entity.field_70760_ar, entity.field_70761_aq, partialTicks);
        // When func_70608_bn is true the stored bedYaw is used instead.
        if (entity.func_70608_bn()) {
            bodyYaw = bedYaw;
        }

        // This is the matrix every caller pops.
        GL11.glPushMatrix();
        // Fixed-yaw mode needs both useFixedYaw and a non-null offset: the entity's world x and z
        // are subtracted and Settings.offset x and z added before the usual translation, and the
        // yaw becomes Settings.fixedYaw.
        if ((Settings.useFixedYaw) && (Settings.offset != null)) {
            bodyYaw = Settings.fixedYaw;

            GL11.glTranslated(-entity.field_70165_t, 0.0D, -entity.field_70161_v);
            GL11.glTranslated(Settings.offset.x, 0.0D, Settings.offset.z);
        }

        // Ten model units per block with Z mirrored, so the translations below multiply by 10 and
        // negate z to land at the caller's position: x 1.5 becomes 15, which the 0.1 scale brings
        // back to 1.5, and z 2 becomes -20, which the -0.1 scale brings back to 2.
        float scale = 0.1F;
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glScalef(scale, scale, -scale);
        // With func_70608_bn true, the model also moves 9 units along the bed, 0.9 blocks after
        // the scale; the axis and sign come from bedDirection.
        if (entity.func_70608_bn()) {
            float fixX = 0.0F;
            float fixY = 0.0F;
            float fixZ = 0.0F;
            switch (bedDirection) {
                case 0:
                    fixZ = fixOffset;
                    break;
                case 1:
                    fixX = fixOffset;
                    break;
                case 2:
                    fixZ = -fixOffset;
                    break;
                case 3:
                    fixX = -fixOffset;
            }
            if (y < 0.0D)
                GL11.glTranslatef(fixX + (float) (x * 10.0D), fixY + (float) -(Math.abs(y) * 10.0D), fixZ - (float) (z * 10.0D));
            else {
                GL11.glTranslatef(fixX + (float) (x * 10.0D), fixY + (float) (y * 10.0D), fixZ - (float) (z * 10.0D));
            }
        } else {
            // fixY stays 0, so in this case the model is placed at the caller's position alone.
            float fixY = 0.0F;
            if (entity.func_70093_af()) {
            }
            if ((entity.func_70115_ae()) && (entity.field_70154_o != null)) {
            }
            if (y < 0.0D)
                GL11.glTranslatef((float) (x * 10.0D), (float) -(Math.abs(y) * 10.0D) + fixY, -(float) (z * 10.0D));
            else {
                GL11.glTranslatef((float) (x * 10.0D), (float) (y * 10.0D + fixY), -(float) (z * 10.0D));
            }
        }

        // A riding entity's body yaw follows the mount's, clamped to within 85 degrees of the
        // head. If the gap is over 50 degrees (50² = 2500), it is pulled 20% back toward the head.
        // For example, head 100 and mount 0 give a clamp of 85, then a yaw of 15 + 17 = 32. A mount
        // that is not an EntityLivingBase raises ClassCastException; once caught, the yaw keeps
        // its earlier value.
        if ((entity.func_70115_ae()) && ((entity instanceof EntityLivingBase))) {
            try {
                EntityLivingBase mount = (EntityLivingBase) entity.field_70154_o;
                bodyYaw = lerpAngle(mount.field_70760_ar, mount.field_70761_aq, partialTicks);
                float yawOffset = MathHelper.func_76142_g(headYaw - bodyYaw);
                if (yawOffset < -85.0F) {
                    yawOffset = -85.0F;
                }
                if (yawOffset >= 85.0F) {
                    yawOffset = 85.0F;
                }
                bodyYaw = headYaw - yawOffset;
                if (yawOffset * yawOffset > 2500.0F) {
                    bodyYaw += yawOffset * 0.2F;
                }
            } catch (ClassCastException e) {
            }
        }

        // Yaw source: with shaders on, a shader set and no first-person context, firstPersonFlag 0
        // switches to the yaw from field_70126_B and field_70177_z; without that, a field_74320_O
        // of 0 does the same. In all other cases the body yaw from above is used, and bedYaw still
        // overrides both switched cases.
        if ((LoadingPlugin.shadersEnabled) && (RenderContext.shader != null) && ((RenderContext.current == null) || (!RenderContext.current.firstPerson))) {
            if (firstPersonFlag == 0) {
                bodyYaw = lerpAngle(entity.field_70126_B, entity.field_70177_z, partialTicks);
                if (entity.func_70608_bn()) {
                    bodyYaw = bedYaw;
                }
                GL11.glRotatef(bodyYaw, 0.0F, 1.0F, 0.0F);
            } else {
                GL11.glRotatef(bodyYaw, 0.0F, 1.0F, 0.0F);
            }
        } else if (Minecraft.func_71410_x().field_71474_y.field_74320_O == 0) {
            bodyYaw = lerpAngle(entity.field_70126_B, entity.field_70177_z, partialTicks);
            if (entity.func_70608_bn()) {
                bodyYaw = bedYaw;
            }
            GL11.glRotatef(bodyYaw, 0.0F, 1.0F, 0.0F);
        } else {
            GL11.glRotatef(bodyYaw, 0.0F, 1.0F, 0.0F);
        }

        if ((entity.func_70115_ae()) && (entity.field_70154_o != null) && ((entity.field_70154_o instanceof EntityHorse))) {
        }

        // Settings.scale is innermost, scaling the model about its origin. renderHeldItem runs
        // after this matrix is popped, so it repeats the translation, yaw and Settings.scale
        // itself.
        if (Settings.scale != null) {
            GL11.glScalef(Settings.scale.x, Settings.scale.y, Settings.scale.z);
        }

        // Callers hand this yaw to renderEquippedItems for the held item's -bodyYaw turn.
        return bodyYaw;
    }

    /**
     * Draws part 0 of a loaded actor material by material with fixed-function lighting, the base
     * texture on unit 0 and a toon or sphere-map texture on unit 2, inside one
     * applyPlayerTransform push. While the actor is loading it draws nothing, not even a
     * placeholder, and it does not read errorCode.
     */
    public static void renderPlayerMaterials(EntityLivingBase entity, double x, double y, double z, float partialTicks) {
        String username = entity.func_70005_c_();
        ModelInstance actor = PhysicsWorld.instance.getActor(username);

        double sourceY = y;
        y -= entity.field_70129_M;

        int lastCurrentPointer = 0;
        if (actor != null) {
            lastCurrentPointer = actor.currentPointer();
        }

        // With Settings.mirrored the cull face becomes FRONT for the draw and is set back to BACK
        // on both exits.
        GL11.glPushMatrix();
        if (Settings.mirrored) {
            GL11.glScalef(1.0F, 1.0F, -1.0F);
            GL11.glCullFace(GL11.GL_FRONT);
        }

        // A loading actor returns here after popping the matrix pushed above.
        if (actor.state.loading) {
            if (Settings.mirrored) {
                GL11.glCullFace(GL11.GL_BACK);
            }
            GL11.glPopMatrix();
            return;
        }

        // Unit 2 is set up for sphere mapping once, with generated S and T in SPHERE_MAP mode and
        // texturing there left off until a material turns it on.
        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);

        if (Settings.multiTexture) {
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
        }

        if (Settings.multiTexture) {
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glTexGeni(GL11.GL_S, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_SPHERE_MAP);
            GL11.glTexGeni(GL11.GL_T, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_SPHERE_MAP);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
        }

        // Pops the matrix pushed above; the draw below uses applyPlayerTransform's push instead.
        GL11.glPopMatrix();

        applyPlayerTransform(entity, x, y, z, partialTicks);

        // p is the index of each material's first face in part 0: with index counts of 300 and 90,
        // the materials start at faces 0 and 100 and p ends at 130.
        int p = 0;

        for (Material m : actor.model.parts.get(0).materials) {
            // Each material's texture path is set to the actor's current texture on every draw.
            m.texturePath = new StringBuilder().append("/JaltaLix/textures/").append(actor.getTexturePath()).toString();
            // Materials with toonIndex above 0 use the mixed color for ambient and diffuse
            // together; others set ambient and diffuse apart. Each floatBuffer result is consumed
            // by glMaterial before the next call reuses the buffer.
            if (m.toonIndex > 0) {
                GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT_AND_DIFFUSE, floatBuffer(m.mixedR, m.mixedG, m.mixedB, m.alpha));
                GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, floatBuffer(m.specularR, m.specularG, m.specularB, m.alpha));
            } else {
                GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT, floatBuffer(m.ambientR, m.ambientG, m.ambientB, m.alpha));
                GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_DIFFUSE, floatBuffer(m.diffuseR, m.diffuseG, m.diffuseB, m.alpha));
                GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, floatBuffer(m.specularR, m.specularG, m.specularB, m.alpha));
            }

            GL11.glMaterialf(GL11.GL_FRONT_AND_BACK, GL11.GL_SHININESS, m.specularPower);

            // Materials with alpha below 1 are drawn with culling off so both sides show.
            if (m.alpha < 1.0F) {
                GL11.glDisable(GL11.GL_CULL_FACE);
            } else {
                GL11.glEnable(GL11.GL_CULL_FACE);
            }

            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
            // Unit 0 texturing is on only when bindTextureFile reports success.
            if (!m.bindTextureFile()) {
                GL11.glDisable(GL11.GL_TEXTURE_2D);
            } else {
                GL11.glEnable(GL11.GL_TEXTURE_2D);
            }

            // Any toonIndex of 0 or more binds a toon texture on unit 2 with generated coordinates
            // clamped at the edges, while the color rule above uses only toonIndex above 0.
            if ((Settings.multiTexture) && (m.toonIndex > -1)) {
                ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                m.bindToonTexture(actor.model);
                GL11.glEnable(GL11.GL_TEXTURE_GEN_S);
                GL11.glEnable(GL11.GL_TEXTURE_GEN_T);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            }

            // A sphere file turns unit 2 texturing on, adding when sphereMode is 2 and multiplying
            // otherwise; without one, unit 2 texturing is turned off.
            if (Settings.multiTexture) {
                if (m.sphereFileName != null) {
                    ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    if (m.sphereMode == 2) {
                        GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_ADD);
                    } else {
                        GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
                    }
                    GL11.glEnable(GL11.GL_TEXTURE_GEN_S);
                    GL11.glEnable(GL11.GL_TEXTURE_GEN_T);
                } else {
                    ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                    GL11.glDisable(GL11.GL_TEXTURE_2D);
                }
            }
            GL11.glBegin(4);

            // Faces are assigned from p on the first draw only; later draws reuse m.faces, so p
            // matters only on that first pass.
            if (m.faces == null) {
                m.assignFaces(p, actor.model.parts.get(0).faces);
            }

            for (PmxFace f : m.faces) {
                f.drawVertices();
            }

            GL11.glEnd();

            // Three indices per face, so 300 indices advance p by 100.
            p = (int) (p + m.indexCount / 3L);
        }

        // Coordinate generation and texturing on unit 2 are switched off, and unit 0 is left
        // active with texturing off and culling on.
        if (Settings.multiTexture) {
            if (Settings.multiTexture) {
                ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                GL11.glDisable(GL11.GL_TEXTURE_GEN_S);
                GL11.glDisable(GL11.GL_TEXTURE_GEN_T);
            }
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
        } else if (Settings.multiTexture) {
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
            GL11.glDisable(GL11.GL_TEXTURE_GEN_S);
            GL11.glDisable(GL11.GL_TEXTURE_GEN_T);
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
        }

        if (Settings.multiTexture) {
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }

        if (Settings.multiTexture) {
            ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }

        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_CULL_FACE);
        if (Settings.mirrored) {
            GL11.glCullFace(GL11.GL_BACK);
        }

        // Pops the applyPlayerTransform matrix.
        GL11.glPopMatrix();
    }

    /**
     * Draws a loaded actor through RenderBase with no bone list and face frame 0, then the
     * skeleton, the held item and the name tag; error and loading actors get the same placeholders
     * as in renderPlayer. Culling and lighting are off for the model and turned back on after it.
     */
    public static void renderPlayerSimple(EntityLivingBase entity, double x, double y, double z, float partialTicks) {
        boolean multiTexture = true;

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        String username = entity.func_70005_c_();
        ModelInstance actor = PhysicsWorld.instance.getActor(username);

        double sourceY = y;
        y -= entity.field_70129_M;

        // Same lost-frame count as in renderPlayer.
        int lastCurrentPointer = 0;
        if (actor != null) {
            lastCurrentPointer = actor.currentPointer();
        }
        int lostFrame = lastCurrentPointer - actor.lastFrame;
        if (lostFrame > 1) {
            actor.lostFrames += lostFrame;
        }
        actor.lastFrame = lastCurrentPointer;

        // Only an errorCode of -1 reaches the model code; every other value falls through to the
        // error placeholder at the end.
        if ((actor != null) && (actor.errorCode == -1)) {
            if (!actor.state.loading) {
                // Armor visibility and morphs change only when the render data is ready.
                if (actor.renderData != null && actor.renderData.ready) {
                    updateArmorVisibility(entity, actor);
                    // Here the actor's simpleFaceFrame is passed as the face frame for the alpha
                    // morphs.
                    applyMorphs(actor, actor.simpleFaceFrame);
                }

                actor.model.entity = entity;
                // Pushes the matrix popped right after the RenderBase call.
                float bodyYaw = applyPlayerTransform(entity, x, y, z, partialTicks);

                GL11.glDisable(GL11.GL_CULL_FACE);
                GL11.glCullFace(GL11.GL_FRONT);

                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glShadeModel(GL11.GL_SMOOTH);

                // With lazyLoad on, the render handle is created on the first draw here, the
                // opposite of renderPlayer's condition.
                if (Settings.lazyLoad && actor.renderData == null) {
                    actor.renderData = RenderBase.getInstance().createHandle(actor);
                }
                // No bone list and face frame 0; the ready flag is the buffer's alone.
                RenderBase.getInstance().render(new StringBuilder().append("/JaltaLix/textures/").append(actor.getTexturePath()).toString(), actor.renderData, null, 0L, actor.bufferReady[actor.renderBuffer], false, 0.0F, false);
                GL11.glPopMatrix();

                GL11.glEnable(GL11.GL_LIGHTING);
                GL11.glShadeModel(GL11.GL_FLAT);

                GL11.glEnable(GL11.GL_CULL_FACE);
                GL11.glCullFace(GL11.GL_BACK);

                GL11.glDisable(GL11.GL_BLEND);

                RenderHelper.func_74519_b();

                Vector3 vec3 = new Vector3((float) x, (float) y, (float) z);

                if (Settings.drawSkeleton) {
                    applyPlayerTransform(entity, x, y, z, partialTicks);
                    drawRigidBodies(actor, vec3);
                    GL11.glPopMatrix();
                }

                // Without showItem or a right hand bone, or with nothing held, only the name tag
                // is drawn; otherwise renderEquippedItems runs first, with no CustomItem check as
                // in renderPlayer. Each name tag needs the same four conditions.
                if ((!actor.showItem) || (actor.model.rightHandBone == null)) {
                    if ((Minecraft.func_71382_s()) && (entity != RenderManager.field_78727_a.field_78734_h) && (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) && (entity.field_70153_n == null)) {
                        drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
                    }
                } else if (entity.func_70694_bm() == null) {
                    if ((Minecraft.func_71382_s()) && (entity != RenderManager.field_78727_a.field_78734_h) && (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) && (entity.field_70153_n == null)) {
                        drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
                    }
                } else {
                    renderEquippedItems(actor, (AbstractClientPlayer) entity, partialTicks, bodyYaw, vec3);

                    if ((Minecraft.func_71382_s()) && (entity != RenderManager.field_78727_a.field_78734_h) && (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) && (entity.field_70153_n == null)) {
                        drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
                    }
                }
            } else if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
                applyPlayerTransform(entity, x, y, z, partialTicks);
                drawDefaultAxes();
                GL11.glPopMatrix();

                drawNameTagDefault(entity, entity.func_70005_c_(), x, y, z, 64);

                drawNameTag(entity, "JaltaLix", x, y - 0.30000001192092896D, z, 64, -1, 0.25F);
                drawNameTag(entity, "Object", x, y - 0.550000011920929D, z, 64, -1, 0.25F);
                drawNameTag(entity, "Sound", x, y - 1.0D, z, 64, -1, 1.0F);
                drawNameTag(entity, "Only", x, y - 1.25D, z, 64, -1, 1.0F);
                drawNameTag(entity, "loading...", x, y - 1.7000000476837158D, z, 64, packArgb(0, 255, 0, 0), 0.25F);
            }

            return;
        }

        // Error placeholder, as in renderPlayer.
        if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
            applyPlayerTransform(entity, x, y, z, partialTicks);
            drawDefaultAxes();
            GL11.glPopMatrix();

            drawNameTagDefault(entity, entity.func_70005_c_(), x, y, z, 64);

            drawNameTag(entity, "JaltaLix", x, y - 0.30000001192092896D, z, 64, -1, 0.25F);
            drawNameTag(entity, "Object", x, y - 0.550000011920929D, z, 64, -1, 0.25F);
            drawNameTag(entity, "Sound", x, y - 1.0D, z, 64, -1, 1.0F);
            drawNameTag(entity, "Only", x, y - 1.25D, z, 64, -1, 1.0F);
            drawNameTag(entity, new StringBuilder().append("Error:").append(actor.errorCode).toString(), x, y - 1.7000000476837158D, z, 64, packArgb(255, 0, 0, 0), 0.25F);
        }
    }

    /**
     * Draws a loaded actor face by face on three texture units: the base texture on unit 0, a toon
     * texture with its RGB combine set to ADD on unit 2 and a sphere texture added on unit 3, with
     * fixed-function materials set for each material. Error and loading actors get the same
     * placeholders as in renderPlayer, and after the model it draws the skeleton, held item and
     * name tag as renderPlayerSimple does.
     */
    public static void renderPlayerLegacy(EntityLivingBase entity, double x, double y, double z, float partialTicks) {
        boolean multiTexture = true;

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(true);

        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        String username = entity.func_70005_c_();
        ModelInstance actor = PhysicsWorld.instance.getActor(username);

        double sourceY = y;
        y -= entity.field_70129_M;

        int lastCurrentPointer = 0;
        if (actor != null) {
            lastCurrentPointer = actor.currentPointer();
        }
        int lostFrame = lastCurrentPointer - actor.lastFrame;
        if (lostFrame > 1) {
            actor.lostFrames += lostFrame;
        }
        actor.lastFrame = lastCurrentPointer;

        if ((actor != null) && (actor.errorCode == -1)) {
            if (!actor.state.loading) {
                actor.model.entity = entity;

                // Pushes the matrix popped after the material loop.
                float bodyYaw = applyPlayerTransform(entity, x, y, z, partialTicks);

                GL11.glDisable(GL11.GL_CULL_FACE);

                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glShadeModel(GL11.GL_SMOOTH);

                colorBuffer.clear();
                colorBuffer.put(FloatBuffer.wrap(new float[]{0.5F, 0.5F, 0.5F, 1.0F}));
                colorBuffer.flip();

                colorBuffer.clear();

                int p = 0;
                int mp = 0;

                ArrayList<Material> ms = actor.model.parts.get(0).materials;

                // Units 2 and 3 have texturing on for the loop; unit 3 is switched off after each
                // material with a sphere file.
                if (multiTexture) {
                    ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE3);
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                }

                for (Material m : ms) {
                    m.texturePath = new StringBuilder().append("/JaltaLix/textures/").append(actor.getTexturePath()).toString();

                    ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);

                    // White at the material's alpha lets the texture's own colors through; a
                    // material with no texture file turns texturing off and takes its diffuse
                    // color instead.
                    GL11.glColor4f(1.0F, 1.0F, 1.0F, m.alpha);

                    if (m.textureFileName == null) {
                        GL11.glBindTexture(GL11.GL_TEXTURE_2D, -1);
                        GL11.glDisable(GL11.GL_TEXTURE_2D);
                        GL11.glColor4f(m.diffuseR, m.diffuseG, m.diffuseB, m.alpha);
                    } else if (!m.bindTextureFile()) {
                        GL11.glDisable(GL11.GL_TEXTURE_2D);
                    } else {
                        GL11.glEnable(GL11.GL_TEXTURE_2D);
                    }

                    // A toonIndex of 0 or more binds a toon texture on unit 2 with the RGB combine
                    // set to ADD and edges clamped.
                    if ((multiTexture) && (m.toonIndex > -1)) {
                        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                        m.bindToonTexture(actor.model);

                        GL11.glTexEnvf(GL11.GL_TEXTURE_ENV, GL13.GL_COMBINE_RGB, GL11.GL_ADD);
                        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

                        if (m.sphereFileName != null) {
                        }
                    }

                    // A sphere file binds on unit 3, added to the result of the units below it.
                    if ((multiTexture) && (m.sphereFileName != null)) {
                        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE3);
                        GL11.glEnable(GL11.GL_TEXTURE_2D);

                        m.bindSphereTexture();

                        GL11.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_ADD);
                    }

                    GL11.glMaterialf(GL11.GL_FRONT_AND_BACK, GL11.GL_SHININESS, m.specularPower);

                    colorBuffer.put(FloatBuffer.wrap(new float[0]));
                    // Same color rule as in renderPlayerMaterials: toonIndex above 0 uses the
                    // mixed color for ambient and diffuse.
                    if (m.toonIndex > 0) {
                        GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT_AND_DIFFUSE, floatBuffer(m.mixedR, m.mixedG, m.mixedB, m.alpha));
                        GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, floatBuffer(m.specularR, m.specularG, m.specularB, m.alpha));
                    } else {
                        GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT, floatBuffer(m.ambientR, m.ambientG, m.ambientB, m.alpha));
                        GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_DIFFUSE, floatBuffer(m.diffuseR, m.diffuseG, m.diffuseB, m.alpha));
                        GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, floatBuffer(m.specularR, m.specularG, m.specularB, m.alpha));
                    }

                    if ((m.toonIndex > 0) || (m.sphereFileName != null)) {
                        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
                    }

                    GL11.glBegin(4);

                    // Faces are assigned from p once and reused after, as in
                    // renderPlayerMaterials.
                    if (m.faces == null) {
                        m.assignFaces(p, actor.model.parts.get(0).faces);
                    }

                    for (PmxFace f : m.faces) {
                        f.drawVertices();
                    }

                    GL11.glEnd();

                    if ((multiTexture) && (m.sphereFileName != null)) {
                        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE3);
                        GL11.glDisable(GL11.GL_TEXTURE_2D);
                    }

                    if ((multiTexture) && (m.toonIndex > 0)) {
                    }

                    p = (int) (p + m.indexCount / 3L);
                }

                // Unit 0 texturing and BACK culling come back on before the model matrix is
                // popped.
                GL11.glEnable(GL11.GL_TEXTURE_2D);

                OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
                GL11.glCullFace(GL11.GL_BACK);
                GL11.glEnable(GL11.GL_CULL_FACE);

                GL11.glPopMatrix();

                // Units 0 and 2 return to MODULATE, units 0, 2 and 3 are unbound, and unit 3 stops
                // generating S and T before unit 0 is made active again.
                ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);
                GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, -1);

                ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE2);
                GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, -1);

                ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE3);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, -1);
                GL11.glDisable(GL11.GL_TEXTURE_GEN_S);
                GL11.glDisable(GL11.GL_TEXTURE_GEN_T);

                ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0);

                GL11.glDisable(GL11.GL_BLEND);

                RenderHelper.func_74519_b();

                Vector3 vec3 = new Vector3((float) x, (float) y, (float) z);

                if (Settings.drawSkeleton) {
                    applyPlayerTransform(entity, x, y, z, partialTicks);
                    drawRigidBodies(actor, vec3);
                    GL11.glPopMatrix();
                }

                // Held item and name tag follow the same rules as in renderPlayerSimple.
                if ((!actor.showItem) || (actor.model.rightHandBone == null)) {
                    if ((Minecraft.func_71382_s()) && (entity != RenderManager.field_78727_a.field_78734_h) && (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) && (entity.field_70153_n == null)) {
                        drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
                    }
                } else if (entity.func_70694_bm() == null) {
                    if ((Minecraft.func_71382_s()) && (entity != RenderManager.field_78727_a.field_78734_h) && (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) && (entity.field_70153_n == null)) {
                        drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
                    }
                } else {
                    renderEquippedItems(actor, (AbstractClientPlayer) entity, partialTicks, bodyYaw, vec3);

                    if ((Minecraft.func_71382_s()) && (entity != RenderManager.field_78727_a.field_78734_h) && (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) && (entity.field_70153_n == null)) {
                        drawNameTagDefault(entity, entity.func_70005_c_(), x, sourceY, z, 64);
                    }

                }

                GL11.glDepthMask(true);
            } else if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
                applyPlayerTransform(entity, x, y, z, partialTicks);
                drawDefaultAxes();
                GL11.glPopMatrix();

                drawNameTagDefault(entity, entity.func_70005_c_(), x, y, z, 64);

                drawNameTag(entity, "JaltaLix", x, y - 0.30000001192092896D, z, 64, -1, 0.25F);
                drawNameTag(entity, "Object", x, y - 0.550000011920929D, z, 64, -1, 0.25F);
                drawNameTag(entity, "Sound", x, y - 1.0D, z, 64, -1, 1.0F);
                drawNameTag(entity, "Only", x, y - 1.25D, z, 64, -1, 1.0F);
                drawNameTag(entity, "loading...", x, y - 1.7000000476837158D, z, 64, packArgb(0, 255, 0, 0), 0.25F);
            }

            return;
        }

        if (!entity.func_98034_c(Minecraft.func_71410_x().field_71439_g)) {
            applyPlayerTransform(entity, x, y, z, partialTicks);
            drawDefaultAxes();
            GL11.glPopMatrix();

            drawNameTagDefault(entity, entity.func_70005_c_(), x, y, z, 64);

            drawNameTag(entity, "JaltaLix", x, y - 0.30000001192092896D, z, 64, -1, 0.25F);
            drawNameTag(entity, "Object", x, y - 0.550000011920929D, z, 64, -1, 0.25F);
            drawNameTag(entity, "Sound", x, y - 1.0D, z, 64, -1, 1.0F);
            drawNameTag(entity, "Only", x, y - 1.25D, z, 64, -1, 1.0F);
            drawNameTag(entity, new StringBuilder().append("Error:").append(actor.errorCode).toString(), x, y - 1.7000000476837158D, z, 64, packArgb(255, 0, 0, 0), 0.25F);
        }
    }

    /**
     * Interpolates between angles in degrees the short way round: the difference is wrapped into
     * -180 up to but not including 180 before it is scaled by t. From 350 to 10 at t 0.5, the
     * difference -340 becomes 20 and the result is 360; the result itself is not wrapped.
     */
    public static float lerpAngle(float from, float to, float t) {
        float diff = to - from;
        while (diff < -180.0F) {
            diff += 360.0F;
        }

        while (diff >= 180.0F) {
            diff -= 360.0F;
        }

        return from + t * diff;
    }

    /**
     * Builds a flat sprite with thickness: a front quad at z 0 facing +Z and a back quad at z
     * -depth facing -Z over the unit square, then one thin quad per texel column on the -X and +X
     * sides and per texel row on the +Y and -Y sides. x1 and x2 are the u values at x 0 and 1, y2
     * and y1 the v values at y 0 and 1, and texW and texH give the strip counts.
     */
    public static void drawTexturedBox(Tessellator tessellator, float x1, float y1, float x2, float y2, int texW, int texH, float depth) {
        tessellator.func_78382_b();
        tessellator.func_78375_b(0.0F, 0.0F, 1.0F);

        tessellator.func_78374_a(0.0D, 0.0D, 0.0D, x1, y2);
        tessellator.func_78374_a(1.0D, 0.0D, 0.0D, x2, y2);
        tessellator.func_78374_a(1.0D, 1.0D, 0.0D, x2, y1);
        tessellator.func_78374_a(0.0D, 1.0D, 0.0D, x1, y1);
        tessellator.func_78381_a();

        tessellator.func_78382_b();
        tessellator.func_78375_b(0.0F, 0.0F, -1.0F);
        tessellator.func_78374_a(0.0D, 1.0D, 0.0F - depth, x1, y1);
        tessellator.func_78374_a(1.0D, 1.0D, 0.0F - depth, x2, y1);
        tessellator.func_78374_a(1.0D, 0.0D, 0.0F - depth, x2, y2);
        tessellator.func_78374_a(0.0D, 0.0D, 0.0F - depth, x1, y2);
        tessellator.func_78381_a();

        // f5 and f6 are half a texel, so each strip samples the middle of its texel: with x1 1, x2
        // 0 and texW 16, f5 is 0.03125 and column 4 samples u 1 - 0.25 - 0.03125 = 0.71875, the
        // middle of the texel from 0.75 to 0.6875.
        float f5 = 0.5F * (x1 - x2) / texW;
        float f6 = 0.5F * (y2 - y1) / texH;

        tessellator.func_78382_b();
        tessellator.func_78375_b(-1.0F, 0.0F, 0.0F);

        int k;
        // -X facing strips sit at x = k / texW, the left edge of each column.
        for (k = 0; k < texW; k++) {
            float f7 = (float) k / texW;
            float f8 = x1 + (x2 - x1) * f7 - f5;
            tessellator.func_78374_a(f7, 0.0D, 0.0F - depth, f8, y2);
            tessellator.func_78374_a(f7, 0.0D, 0.0D, f8, y2);
            tessellator.func_78374_a(f7, 1.0D, 0.0D, f8, y1);
            tessellator.func_78374_a(f7, 1.0D, 0.0F - depth, f8, y1);
        }
        tessellator.func_78381_a();

        tessellator.func_78382_b();
        tessellator.func_78375_b(1.0F, 0.0F, 0.0F);

        // +X facing strips sit one column further, at f9, the right edge, with the same u.
        for (k = 0; k < texW; k++) {
            float f7 = (float) k / texW;
            float f8 = x1 + (x2 - x1) * f7 - f5;
            float f9 = f7 + 1.0F / texW;
            tessellator.func_78374_a(f9, 1.0D, 0.0F - depth, f8, y1);
            tessellator.func_78374_a(f9, 1.0D, 0.0D, f8, y1);
            tessellator.func_78374_a(f9, 0.0D, 0.0D, f8, y2);
            tessellator.func_78374_a(f9, 0.0D, 0.0F - depth, f8, y2);
        }
        tessellator.func_78381_a();

        tessellator.func_78382_b();
        tessellator.func_78375_b(0.0F, 1.0F, 0.0F);

        // +Y facing strips sit at f9, the top edge of row k, sampling the row's middle v.
        for (k = 0; k < texH; k++) {
            float f7 = (float) k / texH;
            float f8 = y2 + (y1 - y2) * f7 - f6;
            float f9 = f7 + 1.0F / texH;

            tessellator.func_78374_a(0.0D, f9, 0.0D, x1, f8);
            tessellator.func_78374_a(1.0D, f9, 0.0D, x2, f8);
            tessellator.func_78374_a(1.0D, f9, 0.0F - depth, x2, f8);
            tessellator.func_78374_a(0.0D, f9, 0.0F - depth, x1, f8);
        }
        tessellator.func_78381_a();

        tessellator.func_78382_b();
        tessellator.func_78375_b(0.0F, -1.0F, 0.0F);

        // -Y facing strips sit at f7, the bottom edge of the row.
        for (k = 0; k < texH; k++) {
            float f7 = (float) k / texH;
            float f8 = y2 + (y1 - y2) * f7 - f6;
            tessellator.func_78374_a(1.0D, f7, 0.0D, x2, f8);
            tessellator.func_78374_a(0.0D, f7, 0.0D, x1, f8);
            tessellator.func_78374_a(0.0D, f7, 0.0F - depth, x1, f8);
            tessellator.func_78374_a(1.0D, f7, 0.0F - depth, x2, f8);
        }
        tessellator.func_78381_a();
    }

    /**
     * Draws text as a label above the entity with a black backdrop of the given alpha, in color,
     * once through other geometry and once depth-tested. It returns without drawing when
     * RenderManager's field_78734_h is null or the entity is farther than maxDistance from it.
     */
    protected static void drawNameTag(Entity entity, String text, double x, double y, double z, int maxDistance, int color, float alpha) {
        if (RenderManager.field_78727_a.field_78734_h == null) {
            return;
        }

        // Squared distances are compared, so a maxDistance of 64 allows up to 4096.
        double d3 = entity.func_70068_e(RenderManager.field_78727_a.field_78734_h);
        if (d3 > maxDistance * maxDistance)
            return;
        FontRenderer fontrenderer = RenderManager.field_78727_a.func_78716_a();

        float f = 1.6F;

        // 1.6 / 60 gives about 0.0267 per text pixel; X and Y are negated below.
        float f1 = 0.016666668F * f;

        GL11.glPushMatrix();

        // The label sits 0.5 above y plus field_70131_O.
        GL11.glTranslatef((float) x + 0.0F, (float) y + entity.field_70131_O + 0.5F, (float) z);

        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        // Turned by RenderManager's field_78735_i about Y and field_78732_j about X.
        GL11.glRotatef(-RenderManager.field_78727_a.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(RenderManager.field_78727_a.field_78732_j, 1.0F, 0.0F, 0.0F);
        GL11.glScalef(-f1, -f1, f1);
        // Lighting, depth writes and the depth test are off, so the backdrop and the first text
        // pass show through geometry.
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        OpenGlHelper.func_148821_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        Tessellator tessellator = Tessellator.field_78398_a;

        byte b0 = 0;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        tessellator.func_78382_b();

        int j = fontrenderer.func_78256_a(text) / 2;

        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, alpha);
        // The backdrop spans half the text width plus one pixel each side, and from 1 pixel above
        // to 8 below the top of the text. Its alpha is the caller's alpha.
        tessellator.func_78377_a(-j - 1, -1 + b0, 0.0D);
        tessellator.func_78377_a(-j - 1, 8 + b0, 0.0D);
        tessellator.func_78377_a(j + 1, 8 + b0, 0.0D);
        tessellator.func_78377_a(j + 1, -1 + b0, 0.0D);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // First text pass in 553648127 without depth testing; the depth test then comes back and
        // the text is drawn again in color.
        fontrenderer.func_78276_b(text, -fontrenderer.func_78256_a(text) / 2, b0, 553648127);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        fontrenderer.func_78276_b(text, -fontrenderer.func_78256_a(text) / 2, b0, color);

        // Leaves lighting on, blending off and the color white, whatever the state was before.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        GL11.glPopMatrix();
    }

    /**
     * Same label as drawNameTag with a fixed backdrop alpha of 0.25 and text color -1, all bits
     * set. When field_74320_O is 2 the pitch turn uses the -X axis instead.
     */
    protected static void drawNameTagDefault(Entity entity, String text, double x, double y, double z, int maxDistance) {
        if (RenderManager.field_78727_a.field_78734_h == null) {
            return;
        }
        double d3 = entity.func_70068_e(RenderManager.field_78727_a.field_78734_h);
        if (d3 > maxDistance * maxDistance)
            return;
        FontRenderer fontrenderer = RenderManager.field_78727_a.func_78716_a();

        float f = 1.6F;
        float f1 = 0.016666668F * f;

        GL11.glPushMatrix();

        GL11.glTranslatef((float) x + 0.0F, (float) y + entity.field_70131_O + 0.5F, (float) z);

        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-RenderManager.field_78727_a.field_78735_i, 0.0F, 1.0F, 0.0F);
        if (Minecraft.func_71410_x().field_71474_y.field_74320_O == 2)
            GL11.glRotatef(RenderManager.field_78727_a.field_78732_j, -1.0F, 0.0F, 0.0F);
        else {
            GL11.glRotatef(RenderManager.field_78727_a.field_78732_j, 1.0F, 0.0F, 0.0F);
        }
        GL11.glScalef(-f1, -f1, f1);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        OpenGlHelper.func_148821_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        Tessellator tessellator = Tessellator.field_78398_a;

        byte b0 = 0;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        tessellator.func_78382_b();

        int j = fontrenderer.func_78256_a(text) / 2;

        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
        tessellator.func_78377_a(-j - 1, -1 + b0, 0.0D);
        tessellator.func_78377_a(-j - 1, 8 + b0, 0.0D);
        tessellator.func_78377_a(j + 1, 8 + b0, 0.0D);
        tessellator.func_78377_a(j + 1, -1 + b0, 0.0D);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);

        fontrenderer.func_78276_b(text, -fontrenderer.func_78256_a(text) / 2, b0, 553648127);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        fontrenderer.func_78276_b(text, -fontrenderer.func_78256_a(text) / 2, b0, -1);

        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }

    /**
     * Returns red, green, blue and alpha in that order, alpha last though it is the top byte:
     * 0x80FF4010 gives 255, 64, 16 and 128.
     */
    public static int[] splitArgb(int argb) {
        int[] result = new int[4];
        result[0] = (argb >> 16 & 0xFF);
        result[1] = (argb >> 8 & 0xFF);
        result[2] = (argb & 0xFF);
        result[3] = (argb >> 24 & 0xFF);
        return result;
    }

    /**
     * Inverse of splitArgb: each channel is masked to 8 bits and shifted into place, so
     * packArgb(255, 0, 0, 0) is 0x00FF0000. An alpha of 128 or more sets the sign bit: packArgb(0,
     * 0, 0, 255) is -16777216, which still splits back to alpha 255.
     */
    public static int packArgb(int r, int g, int b, int a) {
        r = (r & 0xFF) << 16;
        b &= 255;
        g = (g & 0xFF) << 8;
        a = (a & 0xFF) << 24;
        return r + g + b + a;
    }

    /**
     * Draws a square of half-size s in the local YZ plane, turned by random as setEuler's first
     * angle and placed by transform, with texture coordinates 0 to 1 at its corners.
     */
    public static void drawQuad(float s, Transform transform, float random) {
        GL11.glColor3f(127.0F, 127.0F, 127.0F);
        GL11.glBegin(7);

        Vector3 randomV = new Quaternion2().setEuler(random, 0.0F, 0.0F).rotate(new Vector3(0.0F, -s, -s));
        Vector3 vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(0.0D, 0.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        randomV = new Quaternion2().setEuler(random, 0.0F, 0.0F).rotate(new Vector3(0.0F, s, -s));
        vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(0.0D, 1.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        randomV = new Quaternion2().setEuler(random, 0.0F, 0.0F).rotate(new Vector3(0.0F, s, s));
        vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(1.0D, 1.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        randomV = new Quaternion2().setEuler(random, 0.0F, 0.0F).rotate(new Vector3(0.0F, -s, s));
        vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(1.0D, 0.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        GL11.glEnd();
    }

    /**
     * Same square in the local XY plane, with random given as setEuler's third angle.
     */
    public static void drawQuadBack(float s, Transform transform, float random) {
        GL11.glColor3f(127.0F, 127.0F, 127.0F);
        GL11.glBegin(7);

        Vector3 randomV = new Quaternion2().setEuler(0.0F, 0.0F, random).rotate(new Vector3(-s, -s, 0.0F));
        Vector3 vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(0.0D, 0.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        randomV = new Quaternion2().setEuler(0.0F, 0.0F, random).rotate(new Vector3(-s, s, 0.0F));
        vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(0.0D, 1.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        randomV = new Quaternion2().setEuler(0.0F, 0.0F, random).rotate(new Vector3(s, s, 0.0F));
        vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(1.0D, 1.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);

        randomV = new Quaternion2().setEuler(0.0F, 0.0F, random).rotate(new Vector3(s, -s, 0.0F));
        vec3 = transform.transformPoint(randomV);
        GL11.glTexCoord2d(1.0D, 0.0D);
        GL11.glVertex3f(vec3.x, vec3.y, vec3.z);
        GL11.glEnd();
    }

    /**
     * Marks the eight corners of a box 2s wide in x and z and s tall, from y 0.1 to s + 0.1, with
     * three 2-unit lines per corner pointing inward along each axis.
     */
    public static void drawAxes(float s) {
        GL11.glColor3f(0.0F, 255.0F, 0.0F);

        float x = -s;
        float y = 0.1F;
        float z = -s;

        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();

        x = -s;
        y = s + 0.1F;
        z = -s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();

        x = s;
        y = 0.1F;
        z = s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = s;
        y = s + 0.1F;
        z = s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = -s;
        y = 0.1F;
        z = s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = -s;
        y = s + 0.1F;
        z = s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = s;
        y = 0.1F;
        z = -s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();

        x = s;
        y = s + 0.1F;
        z = -s;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();
    }

    /**
     * Same corner marks for a box from -5 to 5 in x and z and 0.1 to 20.1 in y; under
     * applyPlayerTransform's 0.1 scale that is one block wide and two tall.
     */
    public static void drawDefaultAxes() {
        GL11.glColor3f(0.0F, 255.0F, 0.0F);

        float x = -5.0F;
        float y = 0.1F;
        float z = -5.0F;

        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();

        x = -5.0F;
        y = 20.1F;
        z = -5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();

        x = 5.0F;
        y = 0.1F;
        z = 5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = 5.0F;
        y = 20.1F;
        z = 5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = -5.0F;
        y = 0.1F;
        z = 5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = -5.0F;
        y = 20.1F;
        z = 5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, -2.0F + z);
        GL11.glEnd();

        x = 5.0F;
        y = 0.1F;
        z = -5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();

        x = 5.0F;
        y = 20.1F;
        z = -5.0F;
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(-2.0F + x, 0.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, -2.0F + y, 0.0F + z);
        GL11.glEnd();
        GL11.glBegin(1);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 0.0F + z);
        GL11.glVertex3f(0.0F + x, 0.0F + y, 2.0F + z);
        GL11.glEnd();
    }

    /**
     * Draws the 12 edges of the box between min and max, each corner placed by trans before its
     * line is drawn.
     */
    public static void drawBox(Vector3 min, Vector3 max, Transform trans, int colorInteger) {
        Vector4 color = toColor(colorInteger);

        drawLine(trans.transformPoint(new Vector3(min.x, min.y, min.z)), trans.transformPoint(new Vector3(max.x, min.y, min.z)), color);
        drawLine(trans.transformPoint(new Vector3(max.x, min.y, min.z)), trans.transformPoint(new Vector3(max.x, max.y, min.z)), color);
        drawLine(trans.transformPoint(new Vector3(max.x, max.y, min.z)), trans.transformPoint(new Vector3(min.x, max.y, min.z)), color);
        drawLine(trans.transformPoint(new Vector3(min.x, max.y, min.z)), trans.transformPoint(new Vector3(min.x, min.y, min.z)), color);
        drawLine(trans.transformPoint(new Vector3(min.x, min.y, min.z)), trans.transformPoint(new Vector3(min.x, min.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(max.x, min.y, min.z)), trans.transformPoint(new Vector3(max.x, min.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(max.x, max.y, min.z)), trans.transformPoint(new Vector3(max.x, max.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(min.x, max.y, min.z)), trans.transformPoint(new Vector3(min.x, max.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(min.x, min.y, max.z)), trans.transformPoint(new Vector3(max.x, min.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(max.x, min.y, max.z)), trans.transformPoint(new Vector3(max.x, max.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(max.x, max.y, max.z)), trans.transformPoint(new Vector3(min.x, max.y, max.z)), color);
        drawLine(trans.transformPoint(new Vector3(min.x, max.y, max.z)), trans.transformPoint(new Vector3(min.x, min.y, max.z)), color);
    }

    /**
     * Draws a line sphere of radius around transform's translation as two hemispheres from
     * drawSphereArc, one toward the transform's axis 0 and one toward its negation, with axis 1 as
     * up and 30-degree steps.
     */
    public static void drawSphere(Transform transform, float radius, int colorInteger) {
        Vector4 color = toColor(colorInteger);

        Vector3 center = transform.getTranslation();
        Vector3 up = transform.getAxes().get(1);
        Vector3 axis = transform.getAxes().get(0);

        float minTh = -1.5707964F;
        float maxTh = 1.5707964F;
        float minPs = -1.5707964F;
        float maxPs = 1.5707964F;
        float stepDegrees = 30.0F;
        drawSphereArc(center, up, axis, radius, minTh, maxTh, minPs, maxPs, color, stepDegrees, false);
        drawSphereArc(center, up, axis.negate(), radius, minTh, maxTh, minPs, maxPs, color, stepDegrees, false);
    }

    /**
     * Draws a line outline of hemispheres of radius at -halfHeight and +halfHeight along upAxis
     * plus 12 side lines, one every 30 degrees. upAxis is 0, 1 or 2, and the two axes after it,
     * taken modulo 3, carry the circle.
     */
    public static void drawCylinder(float radius, float halfHeight, int upAxis, Transform transform, int colorInteger) {
        Vector4 color = toColor(colorInteger);

        int stepDegrees = 30;

        Vector3 capStart = new Vector3(0.0F, 0.0F, 0.0F);
        capStart.set(upAxis, -halfHeight);

        Vector3 capEnd = new Vector3(0.0F, 0.0F, 0.0F);
        capEnd.set(upAxis, halfHeight);

        // The lower cap uses a new Transform built from transform, moved to capStart, with its
        // hemisphere facing the negative upAxis direction.
        Transform childTransform = new Transform(transform);
        childTransform.translate(capStart);

        Vector3 center = childTransform.getTranslation();
        Vector3 up = childTransform.getAxes().get((upAxis + 1) % 3);
        Vector3 axis = childTransform.getAxes().get(upAxis).negate();

        float minTh = -1.5707964F;
        float maxTh = 1.5707964F;
        float minPs = -1.5707964F;
        float maxPs = 1.5707964F;

        drawSphereArc(center, up, axis, radius, minTh, maxTh, minPs, maxPs, color, stepDegrees, false);

        // childTransform1 is the same object as transform, not a new Transform like
        // childTransform.
        Transform childTransform1 = transform;
        childTransform1.translate(capEnd);

        Vector3 center1 = childTransform1.getTranslation();
        Vector3 up1 = childTransform1.getAxes().get((upAxis + 1) % 3);
        Vector3 axis1 = childTransform1.getAxes().get(upAxis);

        float minTh1 = -1.5707964F;
        float maxTh1 = 1.5707964F;
        float minPs1 = -1.5707964F;
        float maxPs1 = 1.5707964F;

        drawSphereArc(center1, up1, axis1, radius, minTh1, maxTh1, minPs1, maxPs1, color, stepDegrees, false);

        transform.getTranslation();

        // Each side line puts sin(i) x radius on the next axis and cos(i) x radius on the one
        // after, then lowers the upAxis component by halfHeight, giving ends at -2 x halfHeight
        // and 0. With upAxis 1, i 0 puts both ends at x radius and z 0, and i 90 at x 0 and z
        // radius.
        for (int i = 0; i < 360; i += stepDegrees) {
            capStart.set(upAxis, -halfHeight);
            capEnd.set(upAxis, halfHeight);
            capEnd.set((upAxis + 1) % 3, (float) Math.sin(i * 0.017453292F) * radius);
            capStart.set((upAxis + 1) % 3, (float) Math.sin(i * 0.017453292F) * radius);
            capEnd.set((upAxis + 2) % 3, (float) Math.cos(i * 0.017453292F) * radius);
            capStart.set((upAxis + 2) % 3, (float) Math.cos(i * 0.017453292F) * radius);
            capStart.set(upAxis, capStart.get(upAxis) - halfHeight);
            capEnd.set(upAxis, capEnd.get(upAxis) - halfHeight);
            drawLine(transform.transformPoint(capStart), transform.transformPoint(capEnd), color);
        }
    }

    /**
     * Fills a cube of edge size centered on the origin in x and z and raised by yFix, in white at
     * alpha 0.01, with texturing and alpha test off for the draw and both turned on afterwards.
     */
    public static void drawCube(int size, int yFix) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 0.01F);

        GL11.glBegin(7);

        float[] vertex_list = {
                -0.5F, -0.5F, -0.5F,
                0.5F, -0.5F, -0.5F,
                -0.5F, 0.5F, -0.5F,
                0.5F, 0.5F, -0.5F,
                -0.5F, -0.5F, 0.5F,
                0.5F, -0.5F, 0.5F,
                -0.5F, 0.5F, 0.5F,
                0.5F, 0.5F, 0.5F
        };

        // Each row lists the four corner indices of one face, and corner c's coordinates sit at
        // vertex_list[c x 3] to [c x 3 + 2]; row 0, corners 0, 2, 3 and 1, is the face at z -0.5.
        int[] index_list = {
                0, 2, 3, 1,
                0, 4, 6, 2,
                0, 1, 5, 4,
                4, 5, 7, 6,
                1, 3, 7, 5,
                2, 6, 7, 3
        };

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 4; j++) {
                GL11.glVertex3f(vertex_list[(index_list[(i * 4 + j)] * 3 + 0)] * size, vertex_list[(index_list[(i * 4 + j)] * 3 + 1)] * size + yFix, vertex_list[(index_list[(i * 4 + j)] * 3 + 2)] * size);
            }

        }

        GL11.glEnd();

        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Draws each rigid body of the actor's model as lines at its translation and rotation, in the
     * color ColorGroups gives for its physicsMode. groupIndex picks the shape: 0 a sphere of
     * radius mass, 1 a box with half extents mass, linearDamping and collisionMask, 2 a cylinder
     * along Y with radius mass and half height linearDamping / 2; other values draw nothing.
     * Texturing and lighting are off for the draw and on afterwards.
     */
    public static void drawRigidBodies(ModelInstance actor, Vector3 trans) {
        ArrayList<RigidBody> rbs = actor.getModel().rigidBodies;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);

        for (RigidBody rb : rbs) {
            Transform transform = new Transform();
            if (rb.collisionGroup == 1) {
            }

            transform.translate(rb.translation);
            transform.rotate(rb.rotation);

            // Alpha starts at 255 before toArray fills the array; each channel is cast to int and
            // masked to 8 bits by packArgb.
            float[] RGBA = new float[4];
            RGBA[3] = 255.0F;
            ColorGroups.getGroupColor(rb.physicsMode).toArray(RGBA);
            switch (rb.groupIndex) {
                case 0:
                    drawSphere(transform, rb.mass, packArgb((int) RGBA[0], (int) RGBA[1], (int) RGBA[2], (int) RGBA[3]));
                    break;
                case 1:
                    Vector3 xyz = new Vector3(rb.mass, rb.linearDamping, rb.collisionMask);
                    drawBox(xyz.copy().negate(), xyz, transform, packArgb((int) RGBA[0], (int) RGBA[1], (int) RGBA[2], (int) RGBA[3]));
                    break;
                case 2:
                    drawCylinder(rb.mass, rb.linearDamping / 2.0F, 1, transform, packArgb((int) RGBA[0], (int) RGBA[1], (int) RGBA[2], (int) RGBA[3]));
            }
        }

        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Draws a wire patch of a sphere: rows of constant latitude th from minTh to maxTh and columns
     * of longitude psi from minPs to maxPs, measured from axis around up. Each point is joined to
     * the one before it in its row and to the same column in the previous row. A latitude limit at
     * a pole is pulled in by one step, and the outer row is joined to that pole instead.
     */
    public static void drawSphereArc(Vector3 center, Vector3 up, Vector3 axis, float radius, float minTh, float maxTh, float minPs, float maxPs, Vector4 color, float stepDegrees, boolean drawCenter) {
        // pvA holds the previous row and pvB the current one, so a row may have at most 74 points.
        Vector3[] pvA = new Vector3[74];
        Vector3[] pvB = new Vector3[74];
        int i = 0;
        int j = 0;

        Vector3 npole = center.plus(up.scale(radius));
        Vector3 spole = center.minus(up.scale(radius));
        Vector3 arcStart = new Vector3();

        float step = stepDegrees * 0.017453292F;

        Vector3 kv = up;
        Vector3 iv = axis;
        Vector3 jv = kv.cross(iv);

        boolean drawN = false;
        boolean drawS = false;

        // minTh at or below -pi / 2 sets drawN and maxTh at or above pi / 2 sets drawS; if minTh
        // is then above maxTh, both reset to one step inside the poles and both flags are set.
        if (minTh <= -1.5707964F) {
            minTh = -1.5707964F + step;
            drawN = true;
        }
        if (maxTh >= 1.5707964F) {
            maxTh = 1.5707964F - step;
            drawS = true;
        }
        if (minTh > maxTh) {
            minTh = -1.5707964F + step;
            maxTh = 1.5707964F - step;
            drawS = drawN = true;
        }

        // n_hor is the whole number of steps that fit plus one, never below 2, and step_h spreads
        // the range evenly: a range of 2.1 with step 0.5 gives 5 rows 0.525 apart.
        int n_hor = (int) ((maxTh - minTh) / step) + 1;
        if (n_hor < 2) {
            n_hor = 2;
        }
        float step_h = (maxTh - minTh) / (n_hor - 1);
        boolean isClosed = false;
        // minPs above maxPs means a full circle from one step past -pi to pi; a range of 2 pi or
        // more is also marked closed. isClosed only matters when drawCenter is true.
        if (minPs > maxPs) {
            minPs = (float) (-3.141592653589793D + step);
            maxPs = 3.1415927F;
            isClosed = true;
        } else {
            if (maxPs - minPs >= 6.2831855F)
                isClosed = true;
            else {
                isClosed = false;
            }
        }
        // Columns are counted the same way as rows.
        int n_vert = (int) ((maxPs - minPs) / step) + 1;
        if (n_vert < 2) {
            n_vert = 2;
        }
        float step_v = (maxPs - minPs) / (n_vert - 1);
        for (i = 0; i < n_hor; i++) {
            float th = minTh + i * step_h;
            float sth = (float) (radius * Math.sin(th));
            float cth = (float) (radius * Math.cos(th));

            for (j = 0; j < n_vert; j++) {
                float psi = minPs + j * step_v;
                float sps = (float) Math.sin(psi);
                float cps = (float) Math.cos(psi);
                // The point is radius x cos(th) in the plane of iv and jv at angle psi, plus
                // radius x sin(th) along up.
                pvB[j] = center.plus(iv.scale(cth * cps)).plus(jv.scale(cth * sps)).plus(kv.scale(sth));

                // Rows after the first connect to the previous row; the first row connects to
                // spole when drawS is set, and the last row connects to npole when drawN is set.
                if (i > 0) {
                    drawLine(pvA[j], pvB[j], color);
                } else if (drawS) {
                    drawLine(spole, pvB[j], color);
                }
                if (j > 0) {
                    drawLine(pvB[(j - 1)], pvB[j], color);
                } else {
                    arcStart = pvB[j];
                }
                if ((i == n_hor - 1) && (drawN)) {
                    drawLine(npole, pvB[j], color);
                }
                // Every caller in this class passes drawCenter false.
                if (drawCenter) {
                    if (isClosed) {
                        if (j == n_vert - 1) {
                            drawLine(arcStart, pvB[j], color);
                        }
                    } else if (((i != 0) || (i == n_hor - 1)) && ((j != 0) || (j == n_vert - 1))) {
                        drawLine(center, pvB[j], color);
                    }
                }
            }
            // Swaps the row arrays so this row becomes the previous one.
            Vector3[] pT = pvA.clone();
            pvA = pvB.clone();
            pvB = pT.clone();
        }
    }

    /**
     * Fills the shared colorBuffer with r, g, b and a and flips it to position 0 and limit 4 for a
     * GL call; every call returns the same buffer, overwriting the last result.
     */
    public static FloatBuffer floatBuffer(float r, float g, float b, float a) {
        colorBuffer.clear();
        colorBuffer.put(FloatBuffer.wrap(new float[]{r, g, b, a}));
        colorBuffer.flip();
        return colorBuffer;
    }

    /**
     * A gradient line with the same color at both ends.
     */
    public static void drawLine(Vector3 from, Vector3 to, Vector4 color) {
        drawGradientLine(from, to, color, color);
    }

    /**
     * Draws one line segment, setting the color before each vertex.
     */
    public static void drawGradientLine(Vector3 from, Vector3 to, Vector4 fromColor, Vector4 toColor) {
        GL11.glBegin(1);

        GL11.glColor4f(fromColor.getX(), fromColor.getY(), fromColor.getZ(), fromColor.getW());
        GL11.glVertex3d(from.getX(), from.getY(), from.getZ());

        GL11.glColor4f(toColor.getX(), toColor.getY(), toColor.getZ(), fromColor.getW());
        GL11.glVertex3d(to.getX(), to.getY(), to.getZ());
        GL11.glEnd();
    }

    /**
     * Converts packed ARGB to a Vector4 of red, green, blue and alpha from 0 to 1: 0x80FF4010
     * gives 1.0, about 0.251, about 0.063 and about 0.502.
     */
    public static Vector4 toColor(int color) {
        int[] rgba = splitArgb(color);
        Vector4 result = new Vector4(rgba[0] / 255.0F, rgba[1] / 255.0F, rgba[2] / 255.0F, rgba[3] / 255.0F);
        return result;
    }

    /**
     * Binds the texture cached in PhysicsWorld for resource; a missing entry returns without
     * binding, and an IOException from getGlId is printed, in both cases leaving the earlier
     * binding in place.
     */
    public static void bindTexture(ResourceLocation resource) {
        TextureHolder texture = PhysicsWorld.instance.textureCache.get(resource);

        if (texture == null) {
            return;
        }

        try {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getGlId());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each armor slot sets the matching bone's visibility to 1 when filled and 0 when empty. A
     * model without that bone is skipped.
     */
    public static void updateArmorVisibility(EntityLivingBase entity, ModelInstance actor) {
        // Casts the entity to AbstractClientPlayer, so any other entity type throws
        // ClassCastException. Slot 3 drives helmetBone, 2 chestBone, 1 legBone and 0 bootBone.
        boolean helmet = ((AbstractClientPlayer) entity).field_71071_by.field_70460_b[3] != null;
        boolean chestplate = ((AbstractClientPlayer) entity).field_71071_by.field_70460_b[2] != null;
        boolean leggings = ((AbstractClientPlayer) entity).field_71071_by.field_70460_b[1] != null;
        boolean boots = ((AbstractClientPlayer) entity).field_71071_by.field_70460_b[0] != null;

        if (actor.model.helmetBone != null) {
            actor.model.helmetBone.visibility = (helmet ? 1.0F : 0.0F);
        }
        if (actor.model.chestBone != null) {
            actor.model.chestBone.visibility = (chestplate ? 1.0F : 0.0F);
        }
        if (actor.model.legBone != null) {
            actor.model.legBone.visibility = (leggings ? 1.0F : 0.0F);
        }
        if (actor.model.bootBone != null) {
            actor.model.bootBone.visibility = (boots ? 1.0F : 0.0F);
        }
    }

    /**
     * Sets material alpha from the model's type 8 morphs and passes type 0 group state to
     * sub-morphs. For each material of part 0, in list order, every morph is visited: active type
     * 8 morphs use their own weight, inactive ones use faceWeights at faceFrame when that list is
     * long enough, and an inactive one with a nonzero weight left over resets the alpha to
     * diffuseA once.
     */
    public static void applyMorphs(ModelInstance actor, long faceFrame) {
        int index = 0;
        for (Material mat : actor.model.parts.get(0).materials) {
            for (Morph pm : actor.model.morphs) {
                if ((pm.active)) {
                    // Operation 1 adds value[3] x weight to diffuseA; any other operation
                    // multiplies the current alpha. diffuseA 1, value -1 and weight 0.5 give 0.5
                    // for operation 1. This branch alone clamps alpha at 0.
                    if ((pm.type == 8)) {
                        int indexP = 0;
                        for (Integer integer : pm.materialIndices) {
                            int matI = integer;
                            if (matI == index) {
                                if (pm.operations.get(indexP).byteValue() == 1) {
                                    mat.alpha = (mat.diffuseA + pm.values.get(indexP)[3] * pm.weight);
                                } else {
                                    mat.alpha *= pm.values.get(indexP)[3] * pm.weight;
                                }

                                if (mat.alpha < 0.0F) {
                                    mat.alpha = 0.0F;
                                }
                            }
                            indexP++;
                        }
                    } else if (pm.type == 0) {
                        for (int i = 0; i < pm.subMorphIndices.size(); i++) {
                            Morph spm = actor.model.morphs.get(pm.subMorphIndices.get(i).intValue());
                            if (pm.weight == 1.0F)
                                spm.active = true;
                            else {
                                spm.active = false;
                            }
                            spm.weight = pm.subWeights.get(i).floatValue();
                        }
                    }
                } else if ((pm.type == 8)) {
                    // faceWeights is read at faceFrame only when its size is above faceFrame.
                    // Operation 1 adds value[3] x the frame weight to diffuseA; others blend from
                    // diffuseA toward value[3], so a frame weight of 0.25 with diffuseA 1 and
                    // value 0 gives 0.75.
                    if ((pm.faceWeights != null) && (pm.faceWeights.size() > faceFrame)) {
                        int indexP = 0;
                        for (Integer integer : pm.materialIndices) {
                            int matI = integer;
                            if (matI == index) {
                                if (pm.operations.get(indexP).byteValue() == 1) {
                                    mat.alpha = (mat.diffuseA + pm.values.get(indexP)[3] * pm.faceWeights.get((int) faceFrame).floatValue());
                                } else {
                                    float amnt = pm.faceWeights.get((int) faceFrame).floatValue();
                                    mat.alpha = ((1.0F - amnt) * mat.diffuseA + amnt * pm.values.get(indexP)[3]);
                                }
                            }
                            indexP++;
                        }
                    } else if (pm.weight != 0.0F) {
                        int indexP = 0;
                        for (Integer integer : pm.materialIndices) {
                            int matI = integer;
                            if (matI == index) {
                                mat.alpha = mat.diffuseA;
                            }
                            indexP++;
                        }
                        if (index == actor.model.parts.get(0).materials.size() - 1) {
                            pm.weight = 0.0F;
                        }
                    }
                }
            }
            // index is the material's position in the list, matched against each morph's
            // materialIndices.
            index++;
        }
    }
}
