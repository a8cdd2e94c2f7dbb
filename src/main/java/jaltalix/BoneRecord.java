package jaltalix;

/**
 * Bone record as stored. pos and the vectors are kept by reference.
 */
public class BoneRecord {
	public String name;
	public String nameE;
	public float[] pos;
	public int parent;
	public int layer;
	public int bitflag;

	public int tailId;
	Vector3 tailPos;
	public int effectId;
	public float effectFactor;

	/**
	 * Defaults to false; the constructor does not derive it from bitflag.
	 */
	public boolean rotatable = false;

	/**
	 * Defaults to false; the constructor does not derive it from bitflag.
	 */
	public boolean movable = false;

	Vector3 fixedAxis;
    Vector3 localX;
    Vector3 localZ;
	int externalKey;

	/**
	 　* コンストラクタ
	 　*
	 　* @param name   名前
	 　* @param nameE  英語名
	 　* @param pos    座標
	 　* @param parent 親インデックス
	 　* @param layer  変形階層
	 　* @param bitflag ビットフラグ
	 　* @param effectId 付与親ボーンインデックス
	 　* @param effectFactor 付与率
	 　* @param fixedAxis 軸制限ベクトル
	 　* @param localXVector ローカル軸Xベクトル
	 　* @param localZVector ローカル軸Zベクトル
	 　* @param externalKey Key値
	 　*/
	public BoneRecord(String name,
				 String nameE,
				 float[] pos,
				 int parent,
				 int layer,
				 int bitflag,
				 int tailId,
				 Vector3 tailPos,
				 int effectId,
				 float effectFactor,
				 Vector3 fixedAxis,
				 Vector3 localXVector,
				 Vector3 localZVector,
				 int externalKey)
	{
		this.name = name;
		this.nameE = nameE;
		this.pos = pos;
		this.parent = parent;
		this.layer = layer;
		this.bitflag = bitflag;
		this.tailId = tailId;
		this.tailPos = tailPos;
		this.effectId = effectId;
		this.effectFactor = effectFactor;
		this.fixedAxis = fixedAxis;
		this.localX = localXVector;
		this.localZ = localZVector;
		this.externalKey = externalKey;
	}
}
