/*
 * Expands sparse motion keys into one value per frame. Camera keys go to
 * motion.interpolatedCameraFrames, bone keys go to each bone's upperKeyframes or lowerKeyframes
 * list through applyBoneFrames, and morph keys become each Morph's faceWeights through
 * applyMorphFrames, which then calls applyMorphs to add group-morph weights on top. applyMotion is
 * the entry point for a model instance: bones first, then morphs when the upper and lower flags
 * allow it. shiftMotion puts the instance's current pose in front of another motion so that
 * expanding the result eases into it, and every easing curve is four signed bytes divided by 127
 * and solved for y at a given x.
 */
package jaltalix;

import java.util.ArrayList;

public class MotionInterpolator{

	/**
	 * Returns false for a null or EMPTY motion. A frame-0 key is copied as is. Each later key
	 * fills frames last.frame+1 through k.frame inclusive. The result replaces
	 * motion.interpolatedCameraFrames.
	 */
	public boolean interpolateCameraFrames(ModelData model, Motion motion){
        if (motion == null || motion == Motion.EMPTY) {
            return false;
        }
        ArrayList<CameraKeyFrame> kf = motion.cameraFrames;
		ArrayList<CameraKeyFrame> add = new ArrayList<CameraKeyFrame>();
		for (int j = 0; j < kf.size(); ++j){
			CameraKeyFrame k = kf.get(j);
            // The first key that is kept must be at frame 0; otherwise add is still empty when the
            // first later key arrives, and add.get(0) throws.
            if(k == null)continue;
            if (k == null || k.frame == 0){
				add.add(new CameraKeyFrame(k));
				continue;
			}
			// last is the final entry in add: either a copy of a frame-0 key or the last step of
			// the previous fill, where every curve returns 1 at x = 1, so its values reach that
			// key's values.
			CameraKeyFrame last = add.get(add.size() > 0 ? add.size()-1 : 0);
			byte[][] bazier = k.getBezierCurves();
			byte[] bazierX = new byte[4];
			byte[] bazierY = new byte[4];
			byte[] bazierZ = new byte[4];
			byte[] bazierR = new byte[4];
			byte[] bazierD = new byte[4];
			byte[] bazierV = new byte[4];
			bazierX = bazier[0];
			bazierY = bazier[1];
			bazierZ = bazier[2];
			bazierR = bazier[3];
			bazierD = bazier[4];
			bazierV = bazier[5];
            Vector3 begin = last.offset;
            Vector3 end = k.offset;
			// Example: last.frame 10 and k.frame 14 give delta 4, so frames 11 to 14 get amnt
			// 0.25, 0.5, 0.75 and 1.0.
			float delta = k.frame-last.frame;
			int s = (int)(last.frame);
			// Entries are appended one per frame in order, so the second loop can find frame l at
			// add index l; this holds only while the list starts at frame 0 and no frame is added
			// twice.
			for (int l = s+1; l < k.frame+1; ++l){
                CameraKeyFrame nk = new CameraKeyFrame();
                float amnt = (float)((l-s))/delta;
                begin = last.offset;
				// Offset and rotation both follow the R curve, and the offset is lerped from last
				// to k by this eased amount.
				float baz = solveBezierYAlt(bazierR, amnt, true);
                Vector3 el = end.difference(last.offset);
                Vector3 elba = last.offset.plus(el.scale(baz));
                // rVec keeps the sign of each component before wrapAngleToRadians, which works on
                // the absolute value, and it is applied again with multiplyBy afterwards.
                Vector3 rVec = new Vector3(elba.x < 0 ? -1 : 1, elba.y < 0 ? -1 : 1, elba.z < 0 ? -1 : 1);
                // offset keeps the unwrapped value, so the next key interpolates from it rather
                // than from the wrapped angle.
                nk.offset = new Vector3(elba);
                elba.x = wrapAngleToRadians(elba.x);
                elba.y = wrapAngleToRadians(elba.y);
                elba.z = wrapAngleToRadians(elba.z);
                elba.multiplyBy(rVec);
                nk.rotation.setIdentity();
                nk.rotation.setEuler(elba.x, elba.y, elba.z);
                nk.frame = l;
                // Each frame gets its own Vector3, because the second loop writes into
                // nowk.position and would otherwise change k.position and every frame that shares
                // it.
                nk.position = new Vector3(k.position);
                nk.speed = k.speed;
                nk.fov = k.fov;
                add.add(nk);
            }
            Vector3 kPR = new Vector3(last.position);
            Vector3 lPR = new Vector3(k.position);
			
            delta = (k.frame-last.frame);
			// Second pass over the same frames: speed, fov and each position axis are eased
			// separately with the D, V, X, Y and Z curves, and they replace the k values set
			// above.
			for (int l = s+1; l < k.frame+1; ++l){
                float amnt = (float)((l-s))/delta;
                CameraKeyFrame nowk = add.get(l);
                nowk.speed = last.speed + ((k.speed-last.speed) * solveBezierYAlt(bazierD, amnt, true));
                nowk.fov = last.fov + ((k.fov-last.fov) * solveBezierYAlt(bazierV, amnt, true));
                nowk.position.x = last.position.x + ((k.position.x-last.position.x) * solveBezierYAlt(bazierX, amnt, true));
                nowk.position.y = last.position.y + ((k.position.y-last.position.y) * solveBezierYAlt(bazierY, amnt, true));
                nowk.position.z = last.position.z + ((k.position.z-last.position.z) * solveBezierYAlt(bazierZ, amnt, true));
                nowk.position = new Vector3(nowk.position.x, nowk.position.y, nowk.position.z);
            }
		}//k frames
        // Every stored entry is either a copy or a new frame, so the keys in motion.cameraFrames
        // are left unchanged.
        motion.interpolatedCameraFrames = new ArrayList<CameraKeyFrame>(add);
		return true;
	}

    /**
     * Expands the bone keys into the upper or lower per-bone lists. It then expands the morph keys
     * only when this pass owns the morphs: an upper-body pass whose motion sets upperBodyMorphs,
     * or a full-body pass when csp has no blend motion or its blend motion does not carry
     * upper-body morphs.
     */
    public boolean applyMotion(ModelInstance csp, Motion motion, boolean isUpperBody){
        if (motion == null || motion == Motion.EMPTY) {
            return false;
        }
        MorphKeyFrame[] fkf = motion.morphFrames;
        Keyframe[] kf = motion.boneFrames;
        applyBoneFrames(csp, kf, isUpperBody);
        if(isUpperBody&&motion.upperBodyMorphs || (!isUpperBody&&(csp.blendMotion==null || (csp.blendMotion!=null&&!csp.blendMotion.upperBodyMorphs)))){
            applyMorphFrames(csp, fkf);
        }
		return true;
	}
    /**
     * Builds a motion that starts with the instance's current pose as frame-0 bone keys and then
     * plays b's bone keys delayed by 1 + interFrame. Example: with interFrame 5, keys at frames 0
     * and 20 move to 6 and 26, frames 1 to 5 are filled later by interpolating from the pose key,
     * and frameCount becomes 6 + b.frameCount.
     */
    public Motion shiftMotion(ModelInstance csp, Motion b, int interFrame, boolean isUpperBody){
        Motion result = new Motion();
        int boneSize = csp.model.bones.size();
        ArrayList<String> upperBones = new ArrayList<String>();
        // On the first upper-body call, the distinct bone names among b's keys are cached in
        // b.upperBodyBones, and later calls reuse that list.
        if (isUpperBody) {
            if(b.upperBodyBones==null){
                for (Keyframe bkf : b.boneFrames) {
                    boolean isEquals = false;
                    for (String s : upperBones) {
                        isEquals = s.equals(bkf.name);
                        if (isEquals)break;
                    }
                    if(!isEquals)upperBones.add(bkf.name);
                }
                b.upperBodyBones = upperBones;
                boneSize = upperBones.size();
            }else{
                boneSize = b.upperBodyBones.size();
            }
        }
        // The array has room for one pose key per counted bone plus every key of b; slots that are
        // never written stay null, and applyBoneFrames skips null keys.
        Keyframe[] kf = new Keyframe[boneSize + b.boneFrames.length];
        int p = 0;
        if (csp.extraData != null) {
        }
        // Changes the foot and toe IK bones' upperPendingRotation in place, before they are read
        // below.
        if(csp.resetRestPose){
            csp.model.footIkLeft.upperPendingRotation.multiply(csp.model.footIkLeft.localRotation);
            csp.model.footIkRight.upperPendingRotation.multiply(csp.model.footIkRight.localRotation);
            csp.model.toeIkLeft.upperPendingRotation.multiply(csp.model.toeIkLeft.localRotation);
            csp.model.toeIkRight.upperPendingRotation.multiply(csp.model.toeIkRight.localRotation);
        }
        for (Bone bone : csp.model.bones) {
            Vector3 loc = new Vector3();
            if (bone.type != 4) {
            }
            // rot starts as the full-body pendingRotation, and a null value leaves the bone
            // without a pose key in full-body mode.
            Quaternion2 rot = bone.pendingRotation;
            boolean isUpperBone = false;
            if(isUpperBody){
                for(String bname : b.upperBodyBones){
                    isUpperBone = bname.equals(bone.name);
                    if(isUpperBone)break;
                }
            }else if(csp.motion!=null&&csp.motion.upperBodyBones!=null){
                for(String bname : csp.motion.upperBodyBones){
                    isUpperBone = bname.equals(bone.name);
                    if(isUpperBone)break;
                }
            }
            // Upper-body bones get a frame-0 key from upperPendingRotation and upperPendingPosition. In
            // upper-body mode, other bones get no key.
            if (csp.motion != null && isUpperBone && isUpperBody) {
                    rot = bone.upperPendingRotation;
                    loc = bone.upperPendingPosition;
                    kf[p] = new Keyframe(bone.name, 0, loc.x, loc.y, loc.z, rot.getX(), rot.getY(), rot.getZ(), rot.getW(), null);
                    p++;
                    continue;
            }
            // Full-body mode: the frame-0 key comes from pendingRotation and pendingPosition.
            if(loc != null && rot != null && !isUpperBody){
                loc = bone.pendingPosition;
                kf[p] = new Keyframe(bone.name, 0, loc.x, loc.y, loc.z, rot.getX(), rot.getY(), rot.getZ(), rot.getW(), null);
                p++;
            }
        }
        
        // b's keys come after the pose keys in array order, so each bone's pose key is the first
        // one applyBoneFrames meets, because it expands keys in array order.
        for (Keyframe k : b.boneFrames) {
            Keyframe newK = new Keyframe(k);
            newK.frame = 1 + interFrame + newK.frame;//add x number of empty frames
            kf[p] = newK;
            ++p;
        }
        result.kind = b.kind;
        result.name = b.name;
        result.frameCount = 1 + interFrame + b.frameCount;
        result.flags = b.flags;
        result.boneFrames = kf;
        result.shift = 1 + interFrame;
        if(result.boneFrames!=null){
            // Morph keys are not shifted, and result shares the same morphFrames array as b.
            result.morphFrames = b.morphFrames;
            result.upperBodyMorphs = b.upperBodyMorphs;
            return result;
        }
        return null;
    }
    public Motion blendMotions(Motion a, int interFrame1, Motion b, int interFrame2, Motion c){
        return null;
    }
	/**
	 * Rebuilds faceWeights for every model morph, plus the submodel morphs when
	 * Settings.includeSubModels is set, as one weight per frame taken from the keys with the same
	 * name; a morph with no matching key gets an empty list. applyMorphs runs last because it adds
	 * group weights into these newly built lists.
	 */
	public void applyMorphFrames(ModelInstance csp, MorphKeyFrame[] fkf){
		ModelData model = csp.model;
		//Group all morphs
		ArrayList<Morph> mg = new ArrayList<Morph>(model.morphs);
		if(Settings.includeSubModels){
			for(int i = 0; i < csp.subModels.size(); ++i){
				SubModel subModel = csp.subModels.get(i);
				for(int j = 0; j < subModel.morphs.size(); ++j){
					mg.add(subModel.morphs.get(j));
				}
			}
		}
		for(int i = 0; i < mg.size(); ++i){
			Morph f = mg.get(i);
			if(f == null) continue;
			//Morph frame Interpolation
			ArrayList<Float> add = new ArrayList<Float>();
			ArrayList<Long> times = new ArrayList<Long>();
			for(int j = 0; j < fkf.length; ++j){
				MorphKeyFrame fk = fkf[j];
				if(fk.name.equals(f.name)){
					boolean ignore = false;
					// A key whose frame already appears in times is dropped, so the first key
					// listed for a frame wins.
					for(int h = 0; h < times.size(); ++h){
						if(times.get(h).intValue()==fk.frame.intValue()){
							ignore = true;
							break;
						}
					}
					if(ignore) continue;
					// The first matching key, and any key at frame 0, is stored as is; each other
					// key fills every frame after the previous one up to its own with a linear
					// lerp. Example: keys at frame 0 with weight 0 and frame 4 with weight 1 give
					// 0, 0.25, 0.5, 0.75, 1.0, so the list index equals the frame only when the
					// first key is at frame 0.
					if(!(add.size() > 0 && fk!=null && fk.frame != 0)){
						add.add(fk.weight);
						times.add(fk.frame);
						continue;
					}
					float begin = add.get(add.size()-1);
					float end = fk.weight;
					long last = times.get(times.size()-1);
					float delta = fk.frame-last;
					long s = last;
					for(long l = s+1; l < fk.frame + 1; ++l){
						float amnt = (float)(l-s)/delta;
						add.add((1-amnt) * begin + amnt * end);
						// Each filled value records the target key's frame, not l, so the
						// duplicate check only catches repeated key frames; a key at or below the
						// last key frame adds nothing, because the loop range is then empty.
						times.add(fk.frame);
					}
				}
			}
			// A new list is built on every call, so earlier weights, including group additions
			// from a previous call, are discarded.
			f.faceWeights = new ArrayList<Float>(add);
		}
		applyMorphs(model, fkf);//Group morphs only
	}
	
	/**
	 * Only kind 0 (group) morphs act here. Their weights are interpolated as in applyMorphFrames,
	 * scaled by subWeights, then added to each target.
	 */
	public void applyMorphs(ModelData model, MorphKeyFrame[] fkf){
		if(model.morphs == null) return;
		for(int i = 0; i < model.morphs.size(); ++i){
			Morph pm = model.morphs.get(i);
			switch(pm.type){
				default: break;
				case 0://Group
				{
					//This has a target value
					ArrayList<Float> add = new ArrayList<Float>();
					ArrayList<Long> times = new ArrayList<Long>();
					// The group morph's own keys are expanded per frame in the same way as in
					// applyMorphFrames.
					for(int j = 0; j < fkf.length; ++j){
						MorphKeyFrame fk = fkf[j];
						if(fk.name.equals(pm.name)){
							boolean ignore = false;
							for(int h = 0; h < times.size(); ++h){
								if(times.get(h).intValue()==fk.frame.intValue()){
									ignore = true;
									break;
								}
							}
							if(ignore) continue;
							if(!(add.size() > 0 && fk!=null &&fk.frame != 0)){
								add.add(fk.weight);
								times.add(fk.frame);
								continue;
							}
							float begin = add.get(add.size()-1);
							float end = fk.weight;
							long last = times.get(times.size()-1);
							float delta = fk.frame-last;
							long s = last;
							for(long l = s+1; l < fk.frame + 1; ++l){
								float amnt = (float)(l-s)/delta;
								add.add((1-amnt) * begin + amnt * end);
								times.add(fk.frame);
							}
						}
					}
					for(int m = 0; m < pm.subMorphIndices.size(); ++m){
						// subMorphIndices index into model.morphs.
						Morph f = model.morphs.get(pm.subMorphIndices.get(m));
						// Example: group weights [0, 0.5, 1] with subWeight 0.8 give [0, 0.4,
						// 0.8], which is added into the target morph.
						float vmScale = pm.subWeights.get(m);
						ArrayList<Float> vmScales = new ArrayList<Float>();
						for(int ss = 0; ss < add.size(); ++ss){
							vmScales.add(add.get(ss) * vmScale);
							// Float == 0 unboxes the value and is also true for -0.0, so a
							// negative zero becomes 0.
							if(vmScales.get(ss) == 0) vmScales.set(ss, 0f);
						}
						if(f.faceWeights!=null){
							// Indices that both lists share are summed with no cap, and the target
							// list grows when the group list is longer.
							for(int ss = 0; ss < vmScales.size(); ++ss){
								if(f.faceWeights.size() > ss) f.faceWeights.set(ss, f.faceWeights.get(ss) + vmScales.get(ss));
								else f.faceWeights.add(vmScales.get(ss));
								
							}
							// When the target list is longer, entries past the group's last index
							// also get the group's final weight added, capped at 1.
							if(f.faceWeights.size() > vmScales.size() && vmScales.size() > 0){
								float last = vmScales.get(vmScales.size()-1);
								// Example: group weights [0.5] added into a target [0.2, 0.8, 0.7]
								// give 0.7 at index 0 from the sum above, then 1 and 1 here,
								// because 1.3 and 1.2 are capped.
								for(int ss = vmScales.size(); ss < f.faceWeights.size(); ++ss){
									float src = f.faceWeights.get(ss);
									f.faceWeights.set(ss, (src+last) > 1 ? 1 : src+last);
								}
							}
						}
						else{
							f.faceWeights = new ArrayList<Float>(vmScales); 
						}
					}
					
					break;
				}
			}
		}
	}
	/**
	 * Returns the eased progress y for a linear progress x on a curve from (0,0) to (1,1), whose
	 * control points are bytes divided by 127. Camera curves store x1, x2, y1, y2, and other
	 * curves store x1, y1, x2, y2. Newton steps on t start at t = x and stop once (B(t) - x)^2 <
	 * 0.0001, which is an x error under 0.01, or when the derivative is zero; there is no
	 * iteration cap.
	 */
	private float solveBezierY(byte[] ip, float x, boolean isCam){
        float x1 = ip[0] / 127f;
        float x2 = ip[1] / 127f;
        float y1 = ip[2] / 127f;
        float y2 = ip[3] / 127f;
        if(!isCam){
            x1 = ip[0] / 127f;
            x2 = ip[2] / 127f;
            y1 = ip[1] / 127f;
            y2 = ip[3] / 127f;
        }
        float t = x;

        // Example with x1 = x2 = 0, where B(t) = t^3, and x = 0.5: t goes 0.5, 1.0, 0.833, 0.796
        // and stops at an error of about 0.003, and the result is cubicBezier(0.796, y1, y2).
        for(;;){
            float v = cubicBezier(t, x1, x2) - x;
            if (v*v < 0.0001f) break;
            float tt = cubicBezierDerivative(t, x1, x2);

            if (tt == 0)
                break;

            t -= v / tt;
        }
        return cubicBezier(t, y1, y2);
	}
    /**
     * Uses the same steps and byte layouts as solveBezierY, and every interpolation in this class
     * calls this version.
     */
    private float solveBezierYAlt(byte[] ip, float x, boolean isCam){
        float x1 = ip[0] / 127f;
        float x2 = ip[1] / 127f;
        float y1 = ip[2] / 127f;
        float y2 = ip[3] / 127f;
        if(!isCam){
            x1 = ip[0] / 127f;
            x2 = ip[2] / 127f;
            y1 = ip[1] / 127f;
            y2 = ip[3] / 127f;
        }
        float t = x;

        for(;;){
            float v = cubicBezier(t, x1, x2) - x;
            if (v*v < 0.0001f) break;
            float tt = cubicBezierDerivative(t, x1, x2);

            if (tt == 0)
                break;

            t -= v / tt;
        }
        return cubicBezier(t, y1, y2);
    }
    /**
     * Power-basis form of 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3, so it gives 0 at t = 0 and 1 at t =
     * 1 for any p1 and p2.
     */
    private float cubicBezier(float t, float p1, float p2){
        return ((1f + 3f * p1 - 3f * p2) * t * t * t) + ((3f * p2 - 6f * p1) * t * t) + (3f * p1 * t);
    }

    // (d/dt)[cubicBezier] = 3(1 + 3p1 - 3p2)t^2 + 2(3p2 - 6p1)t + 3p1
    private float cubicBezierDerivative(float t, float p1, float p2){
        return ((3f + 9f * p1 - 9f * p2) * t * t) + ((6f * p2 - 12f * p1) * t) + 3f * p1;
    }


    //  Calculate one dimension of a Bezier curve
    //    t:  "Time" value from 0.0 to 1.0 (inclusive) of the position along
    //        the spline that is desired
    //    p1: Specifies one dimension of the middle control point
    //    p2: Specifies one dimension of the second control point
    float bezierCoord(float t, float p1, float p2)
    {
      return (3.0f *(1.0f-t)*(1.0f-t)*t*p1) + (3.0f*(1.0f-t)*(t*t)*p2) + (t*t*t);
    }

    //  Find the y value of a bezier curve at a given x by bisecting t
    //    X:      The x value searched for
    //    x1,y1:  The spline's first control point (scaled by 127)
    //    x2,y2:  The spline's second control point (scaled by 127)
    //  Returns: The y value at the given x
    float solveBezierBisect(float X, float x1, float y1, float x2, float y2)
    {
        // The control values arrive in byte scale and are divided by 127 here; the argument order
        // is x1, y1, x2, y2.
        x1 /= 127;
        x2 /= 127;
        y1 /= 127;
        y2 /= 127;
        float y0 = 0.0f;
        float x0 = 0.0f;
        float y3 = 1.0f;
        float x3 = 1.0f;

        float lowTGuess = 0.0f;
        float dividingT = 0.5f;
        float highTGuess = 1.0f;

        // At most 100 iterations
        for(int i = 0; i < 100; i += 1)
        {
            float lowXCalc = X - bezierCoord(lowTGuess, x1, x2);
            float divideXCalc = X - bezierCoord(dividingT, x1, x2);

            if(Math.abs(divideXCalc) < 0.0001)
                break;

            // A sign change between the low end and the midpoint puts the root in the lower half,
            // so the high end moves down; otherwise the low end moves up to the midpoint. The
            // 0.0001 tolerance applies to the x error itself.
            if(lowXCalc*divideXCalc < 0)
            {
                highTGuess = dividingT;
                dividingT = (dividingT + lowTGuess) / 2.0f;
            }

            else
            {
                lowTGuess = dividingT;
                dividingT = (highTGuess + dividingT) / 2.0f;
            }
        }

        return bezierCoord(dividingT, y1, y2);
    }
    // Bisects the curve parameter with de Casteljau steps until x matches t, then returns y there
    private float bezierProgress(byte[] ip, float t)
    {
        float x1 = ip[0]/127f, x2 = ip[1]/127f, y1 = ip[2]/127f, y2 = ip[3]/127f;

        float t1 = 0, t2 = 1;
        // Uses the camera byte layout x1, x2, y1, y2. The first guess for the curve parameter is t
        // itself, and each later guess is the midpoint of [t1, t2].
        float result = t;

        while (true)
        {
            // Three rounds of de Casteljau lerps between end points 0 and 1 give the curve's x at
            // the parameter result.
            float x11 = x1 * result, x12 = x1 + (x2 - x1) * result, x13 = x2 + (1 - x2) * result;
            float x21 = x11 + (x12 - x11) * result, x22 = x12 + (x13 - x12) * result;
            float x3 = x21 + (x22 - x21) * result;
            if(Math.abs(x3 - t) < 0.0001)
            {
                float y11 = y1 * result, y12 = y1 + (y2 - y1) * result, y13 = y2 + (1 - y2) * result;
                float y21 = y11 + (y12 - y11) * result, y22 = y12 + (y13 - y12) * result;
                float y3 = y21 + (y22 - y21) * result;
                return y3;
            }
            // An x below the target raises the lower bound, otherwise the upper bound drops.
            // Example: if the first guess t gives x3 < t, the bracket becomes [t, 1] and the next
            // guess is (t + 1) / 2. The loop has no cap and ends only when x is within 0.0001.
            if(x3 < t)
                t1 = result;
            else
                t2 = result;
            result = t1 * 0.5f + t2 * 0.5f;
        }
    }
    /**
     * Takes the magnitude, converts it to degrees and folds values above 180 into -180 to 180.
     * Example: 4 rad is about 229.18 degrees, so halfTurns = 1, remainder = 49.18, and the result is -130.82
     * degrees (about -2.283 rad). Values up to 180 degrees are returned as their absolute value.
     */
    public float wrapAngleToRadians(float num){
        num = Math.abs(num);
        float realNum = num * (180f / (float) Math.PI);
        if (realNum > 180) {
            int halfTurns = (int) (realNum / 180f);
            float remainder = (realNum % 180f);
            float ang = 0;
            // An odd count of half-turns lands on the negative side. Example: 360 degrees gives
            // halfTurns 2 and remainder 0, so the result is 0, while 540 degrees gives halfTurns 3
            // and returns -180 degrees, which is -π.
            if (halfTurns % 2 != 0) {
                ang = (180f - remainder);
                ang = -ang;
            } else {
                ang = remainder;
            }
            realNum = ang;
            num = (float) ((Math.PI / 180f) * realNum);
        }
        return num;
    }
    /**
     * For each bone, expands the keys matching its name into a per-frame list, stored in upperKeyframes
     * for upper body and in lowerKeyframes otherwise. Rotation is slerped along the R curve, and position
     * follows the X, Y, Z curves.
     */
    public void applyBoneFrames(ModelInstance csp, Keyframe[] kf, boolean isUpperBody) {

        ModelData model = csp.model;
        ArrayList<Bone> bs = new ArrayList<Bone>(model.bones);
        if (Settings.includeSubModels) {
            for (int i = 0; i < csp.subModels.size(); i++) {
                SubModel subModel = csp.subModels.get(i);
                // Submodel bones start at index 1, so the first bone of each submodel gets no keys
                // here.
                for (int j = 1; j < subModel.bones.size(); j++) {
                    bs.add(subModel.bones.get(j));
                }
            }
        }
        for (int i = 0; i < bs.size(); ++i) {
            Bone b = bs.get(i);

            ArrayList<Keyframe> add = new ArrayList<Keyframe>();
            ArrayList<Keyframe> keyFrameStack = null;
            if (isUpperBody) {
                keyFrameStack = b.upperKeyframes;
            } else {
                keyFrameStack = b.lowerKeyframes;
            }
            // The old list is emptied before it is replaced, so anything else still holding it
            // sees it empty.
            if (keyFrameStack != null) keyFrameStack.clear();
            for (int j = 0; j < kf.length; ++j) {
                Keyframe k = kf[j];
                if(k == null) continue;
                if (k.name.equals(b.name)) {
                    // The first matching key, and any frame-0 key, is stored as a copy, and each
                    // later key fills frames last.frame + 1 to k.frame. Keys must come in
                    // ascending frame order per bone, because a key at or before last.frame adds
                    // nothing.
                    if (!(k.frame != 0 && add.size() > 0)) {
                        add.add(new Keyframe(k));
                        continue;
                    }
                    Keyframe last = add.get(add.size() > 0 ? add.size() - 1 : 0);
                    byte[][] bazier = k.splitCurves();
                    byte[] bazierX = new byte[4];
                    byte[] bazierY = new byte[4];
                    byte[] bazierZ = new byte[4];
                    byte[] bazierR = new byte[4];

                    bazierX = bazier[0];
                    bazierY = bazier[1];
                    bazierZ = bazier[2];
                    bazierR = bazier[3];
                    Quaternion2 begin = new Quaternion2(last.rotationQuat);
                    Quaternion2 end = new Quaternion2(k.rotationQuat);
                    // Example: last.frame 0 and k.frame 3 give amnt 1/3, 2/3 and 1, each eased by
                    // the R curve before the slerp.
                    float delta = k.frame - last.frame;
                    int s = last.frame.intValue();
                    for (int l = s + 1; l < k.frame + 1; ++l) {
                        //Calculate rotation based on interpolation
                        float amnt = (float) (l - s) / delta;
                        amnt = solveBezierYAlt(bazierR, amnt, false);
                        // begin restarts from the previous key on every step, so each slerp runs
                        // from last to k by the eased amount instead of building on the step
                        // before.
                        begin = new Quaternion2(last.rotationQuat);
                        begin.slerp(k.rotationQuat, amnt);
                        begin.normalize();
                        // Each filled entry stores k.frame in its frame field, not l, and starts
                        // with k's position, which the next loop replaces.
                        add.add(new Keyframe(k.name, k.frame, k.x, k.y, k.z, begin.getX(), begin.getY(), begin.getZ(),
                                begin.getW(), k.interpolation));
                    }
                    Vector3 kPR = new Vector3(last.position);
                    Vector3 lPR = new Vector3(k.position);

                    delta = (k.frame - last.frame);
                    for (int l = s + 1; l < k.frame + 1; ++l) {
                        float amnt = (float) (l - s) / delta;
                        // Position is written into add.get(l), which is frame l only when the list
                        // starts at frame 0 with one entry per frame; frames beyond the list's
                        // length are skipped.
                        if(add.size() < l + 1){
                            continue;
                        }
                        Keyframe nk = add.get(l);
                        nk.x = last.position.x + ((k.position.x - last.position.x) * solveBezierYAlt(bazierX, amnt, false));
                        nk.y = last.position.y + ((k.position.y - last.position.y) * solveBezierYAlt(bazierY, amnt, false));
                        nk.z = last.position.z + ((k.position.z - last.position.z) * solveBezierYAlt(bazierZ, amnt, false));
                        nk.position = new Vector3(nk.x, nk.y, nk.z);
                    }
                }
            }
            keyFrameStack = new ArrayList<Keyframe>(add);
            if (isUpperBody) {
                b.upperKeyframes = keyFrameStack;
            } else {
                b.lowerKeyframes = keyFrameStack;
            }
        }
    }
}
