/*
 * Holds a protobuf message type with one optional string field and three optional int32 fields,
 * along with its builder, its parser and the static file descriptor that reflection reads. Values
 * enter through Builder setters or through PARSER, which feeds wire tags into a builder and then
 * calls buildPartial. They end up in an immutable OAuthScopePro whose bitField0_ records which
 * fields were explicitly set, and they leave through writeTo and getSerializedSize. The static
 * block at the bottom must have run before any descriptor or accessor-table lookup, because it
 * assigns the statics those lookups read. Presence rather than value drives equality, hashing and
 * serialization, so a field explicitly set to 0 or "" still counts and is written.
 */
package com.zoho.accounts;

import com.zoho.protobuf.ExtensionRegistry;
import com.zoho.protobuf.ExtensionRegistryLite;

/**
 * Outer holder for the message type and its descriptor statics; the private constructor keeps it
 * from being instantiated.
 */
public final class OAuthScopeProto {
	private OAuthScopeProto() {}
  /**
   * The body is empty, so the registry passed in comes back unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Casts to the lite registry and forwards, so this overload also leaves the registry unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by the message and its Builder, so code that only reads fields can take
   * either one.
   */
  public interface OAuthScopeProOrBuilder extends
      // @@protoc_insertion_point(interface_extends:resource.OAuthScopePro)
      com.zoho.protobuf.MessageOrBuilder {

    /**
     * <code>optional string scope_name = 1;</code>
     * @return Whether the scopeName field is set.
     */
    boolean hasScopeName();
    /**
     * <code>optional string scope_name = 1;</code>
     * @return The scopeName.
     */
    java.lang.String getScopeName();
    /**
     * <code>optional string scope_name = 1;</code>
     * @return The bytes for scopeName.
     */
    com.zoho.protobuf.ByteString
        getScopeNameBytes();

    /**
     * <code>optional int32 allowed_operations = 2;</code>
     * @return Whether the allowedOperations field is set.
     */
    boolean hasAllowedOperations();
    /**
     * <code>optional int32 allowed_operations = 2;</code>
     * @return The allowedOperations.
     */
    int getAllowedOperations();

    /**
     * <code>optional int32 scope_exposed_type = 3;</code>
     * @return Whether the scopeExposedType field is set.
     */
    boolean hasScopeExposedType();
    /**
     * <code>optional int32 scope_exposed_type = 3;</code>
     * @return The scopeExposedType.
     */
    int getScopeExposedType();

    /**
     * <code>optional int32 clientScopeType = 4;</code>
     * @return Whether the clientScopeType field is set.
     */
    boolean hasClientScopeType();
    /**
     * <code>optional int32 clientScopeType = 4;</code>
     * @return The clientScopeType.
     */
    int getClientScopeType();
  }
  /**
   * Protobuf type {@code resource.OAuthScopePro}
   */
  public static final class OAuthScopePro extends
      com.zoho.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:resource.OAuthScopePro)
      OAuthScopeProOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use OAuthScopePro.newBuilder() to construct.
    private OAuthScopePro(com.zoho.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and newInstance; bitField0_ stays 0, so every has-method returns
     * false and the field values are just defaults.
     */
    private OAuthScopePro() {
      scopeName_ = "";
    }

    /**
     * Lets the protobuf runtime create a blank instance reflectively without going through a
     * builder.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      return new OAuthScopePro();
    }

    public static final com.zoho.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Reads a static that the outer class's static block assigns, so it is only valid once that
      // block has completed.
      return OAuthScopeProto.internal_static_resource_OAuthScopePro_descriptor;
    }

    /**
     * Binds the reflective accessor table to this class and its Builder on first use; reflective
     * getField and setField calls route through it.
     */
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return OAuthScopeProto.internal_static_resource_OAuthScopePro_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              OAuthScopePro.class,
              OAuthScopePro.Builder.class);
    }

    /**
     * Presence bits: 0x1 scope_name, 0x2 allowed_operations, 0x4 scope_exposed_type, 0x8
     * clientScopeType. On a message they are set only by buildPartial0.
     */
    private int bitField0_;
    public static final int SCOPE_NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString for the same value; volatile so that the form swapped
     * in by a getter becomes visible to other threads reading the shared message.
     */
    @SuppressWarnings("serial")
    private volatile Object scopeName_ = "";
    /**
     * <code>optional string scope_name = 1;</code>
     * @return Whether the scopeName field is set.
     */
    @Override
    public boolean hasScopeName() {
      // Tests only the presence bit, so an explicitly set empty string still reports true.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional string scope_name = 1;</code>
     * @return The scopeName.
     */
    @Override
    public java.lang.String getScopeName() {
      // A parsed value arrives as a ByteString; the first call decodes it, and it replaces the
      // stored bytes only when they are valid UTF-8, so invalid input keeps its exact bytes for
      // re-serialization.
      Object ref = scopeName_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.zoho.protobuf.ByteString bs = 
            (com.zoho.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          scopeName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string scope_name = 1;</code>
     * @return The bytes for scopeName.
     */
    @Override
    public com.zoho.protobuf.ByteString
        getScopeNameBytes() {
      // Mirror of getScopeName: a String is encoded to UTF-8 once and the ByteString is cached, so
      // repeated serialization does not re-encode it.
      Object ref = scopeName_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        scopeName_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }

    public static final int ALLOWED_OPERATIONS_FIELD_NUMBER = 2;
    /**
     * Defaults to 0 when absent; callers must use hasAllowedOperations to tell an unset field from
     * an explicit 0.
     */
    private int allowedOperations_ = 0;
    /**
     * <code>optional int32 allowed_operations = 2;</code>
     * @return Whether the allowedOperations field is set.
     */
    @Override
    public boolean hasAllowedOperations() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional int32 allowed_operations = 2;</code>
     * @return The allowedOperations.
     */
    @Override
    public int getAllowedOperations() {
      // Returns 0 when the field is absent, the same value as an explicit 0.
      return allowedOperations_;
    }

    public static final int SCOPE_EXPOSED_TYPE_FIELD_NUMBER = 3;
    private int scopeExposedType_ = 0;
    /**
     * <code>optional int32 scope_exposed_type = 3;</code>
     * @return Whether the scopeExposedType field is set.
     */
    @Override
    public boolean hasScopeExposedType() {
      // Bit 0x4 is set only when scope_exposed_type was assigned or parsed.
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional int32 scope_exposed_type = 3;</code>
     * @return The scopeExposedType.
     */
    @Override
    public int getScopeExposedType() {
      return scopeExposedType_;
    }

    public static final int CLIENTSCOPETYPE_FIELD_NUMBER = 4;
    /**
     * As with the other int32 fields, 0 is both the default and a legal explicit value; presence
     * lives only in bit 0x8.
     */
    private int clientScopeType_ = 0;
    /**
     * <code>optional int32 clientScopeType = 4;</code>
     * @return Whether the clientScopeType field is set.
     */
    @Override
    public boolean hasClientScopeType() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional int32 clientScopeType = 4;</code>
     * @return The clientScopeType.
     */
    @Override
    public int getClientScopeType() {
      return clientScopeType_;
    }

    /**
     * Tri-state cache: -1 not yet checked, 0 false, 1 true. There are no required fields, so the
     * check always resolves to 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.zoho.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields go out in field-number order and only when their bit is set; each write uses the
      // same condition as getSerializedSize, so the two stay consistent.
      if (((bitField0_ & 0x00000001) != 0)) {
        com.zoho.protobuf.GeneratedMessageV3.writeString(output, 1, scopeName_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeInt32(2, allowedOperations_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        output.writeInt32(3, scopeExposedType_);
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        output.writeInt32(4, clientScopeType_);
      }
      // Unknown fields are appended last, so data carrying field numbers this class does not
      // declare survives a parse-and-write round trip.
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize is -1 until first computed; caching it is valid because a built message's
      // fields never change.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        // Example: scope_name "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
        size += com.zoho.protobuf.GeneratedMessageV3.computeStringSize(1, scopeName_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        // Example: allowed_operations 5 costs 1 tag byte plus a 1-byte varint, 2 bytes, while -1
        // costs 11 bytes because negative int32 values are encoded as 10-byte varints.
        size += com.zoho.protobuf.CodedOutputStream
          .computeInt32Size(2, allowedOperations_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        size += com.zoho.protobuf.CodedOutputStream
          .computeInt32Size(3, scopeExposedType_);
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        size += com.zoho.protobuf.CodedOutputStream
          .computeInt32Size(4, clientScopeType_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      // Identity short-circuit before the field-by-field comparison.
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof OAuthScopePro)) {
        // A message of another class falls back to the superclass comparison instead of returning
        // false directly.
        return super.equals(obj);
      }
      OAuthScopePro other = (OAuthScopePro) obj;

      // Presence is compared before value, so a message with allowed_operations explicitly 0 is
      // not equal to one where it is unset, even though both getters return 0.
      if (hasScopeName() != other.hasScopeName()) return false;
      if (hasScopeName()) {
        if (!getScopeName()
            .equals(other.getScopeName())) return false;
      }
      if (hasAllowedOperations() != other.hasAllowedOperations()) return false;
      if (hasAllowedOperations()) {
        if (getAllowedOperations()
            != other.getAllowedOperations()) return false;
      }
      if (hasScopeExposedType() != other.hasScopeExposedType()) return false;
      if (hasScopeExposedType()) {
        if (getScopeExposedType()
            != other.getScopeExposedType()) return false;
      }
      if (hasClientScopeType() != other.hasClientScopeType()) return false;
      if (hasClientScopeType()) {
        if (getClientScopeType()
            != other.getClientScopeType()) return false;
      }
      // Unknown fields count too, so two messages with equal known fields but different extra data
      // are unequal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 marks "not computed", so a hash that really comes out as 0 is recomputed on every call,
      // though the result is still correct.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // Mixing in the descriptor hash lets messages of different types with identical fields hash
      // differently.
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasScopeName()) {
        // The field number is mixed in before the value and only for present fields, which keeps
        // the hash consistent with the presence-sensitive equals.
        hash = (37 * hash) + SCOPE_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getScopeName().hashCode();
      }
      if (hasAllowedOperations()) {
        hash = (37 * hash) + ALLOWED_OPERATIONS_FIELD_NUMBER;
        hash = (53 * hash) + getAllowedOperations();
      }
      if (hasScopeExposedType()) {
        hash = (37 * hash) + SCOPE_EXPOSED_TYPE_FIELD_NUMBER;
        hash = (53 * hash) + getScopeExposedType();
      }
      if (hasClientScopeType()) {
        hash = (37 * hash) + CLIENTSCOPETYPE_FIELD_NUMBER;
        hash = (53 * hash) + getClientScopeType();
      }
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static OAuthScopePro parseFrom(
        java.nio.ByteBuffer data)
        throws com.zoho.protobuf.InvalidProtocolBufferException {
      // The ByteBuffer, ByteString and byte[] overloads all delegate to PARSER and report
      // malformed data as InvalidProtocolBufferException.
      return PARSER.parseFrom(data);
    }
    public static OAuthScopePro parseFrom(
        java.nio.ByteBuffer data,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.zoho.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OAuthScopePro parseFrom(
        com.zoho.protobuf.ByteString data)
        throws com.zoho.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OAuthScopePro parseFrom(
        com.zoho.protobuf.ByteString data,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.zoho.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OAuthScopePro parseFrom(byte[] data)
        throws com.zoho.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OAuthScopePro parseFrom(
        byte[] data,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.zoho.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OAuthScopePro parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // The stream overloads go through parseWithIOException, so a read failure on the stream
      // surfaces as the underlying IOException and not as a protocol error.
      return com.zoho.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static OAuthScopePro parseFrom(
        java.io.InputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.zoho.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static OAuthScopePro parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix before the message, so several messages can be read one after
      // another from the same stream.
      return com.zoho.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static OAuthScopePro parseDelimitedFrom(
        java.io.InputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.zoho.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static OAuthScopePro parseFrom(
        com.zoho.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Parses from an already-open coded stream and reads until that stream reports end of input
      // or an end-group tag.
      return com.zoho.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static OAuthScopePro parseFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.zoho.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // DEFAULT_INSTANCE.toBuilder() takes the branch that skips merging, so the result is an
      // empty Builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(OAuthScopePro prototype) {
      // Only the fields present in prototype are copied; its unknown fields are merged as well.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance has no presence bits, so merging it would change nothing and is
      // skipped.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // A builder with a parent reports its changes upward through onChanged, which lets it be
      // edited as part of an enclosing builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code resource.OAuthScopePro}
     */
    public static final class Builder extends
        com.zoho.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:resource.OAuthScopePro)
        OAuthScopeProOrBuilder {
      public static final com.zoho.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return OAuthScopeProto.internal_static_resource_OAuthScopePro_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return OAuthScopeProto.internal_static_resource_OAuthScopePro_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                OAuthScopePro.class,
                OAuthScopePro.Builder.class);
      }

      // Construct using com.zoho.accounts.OAuthScopeProto.OAuthScopePro.newBuilder()
      private Builder() {

      }

      private Builder(
          BuilderParent parent) {
        // Registers the parent so later onChanged calls propagate to it.
        super(parent);

      }
      @Override
      public Builder clear() {
        // super.clear also drops the builder's unknown fields; the lines after it reset every
        // presence bit and value to its default.
        super.clear();
        bitField0_ = 0;
        scopeName_ = "";
        allowedOperations_ = 0;
        scopeExposedType_ = 0;
        clientScopeType_ = 0;
        return this;
      }

      @Override
      public com.zoho.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return OAuthScopeProto.internal_static_resource_OAuthScopePro_descriptor;
      }

      @Override
      public OAuthScopePro getDefaultInstanceForType() {
        return OAuthScopePro.getDefaultInstance();
      }

      @Override
      public OAuthScopePro build() {
        // isInitialized on the message always returns true, so the exception is never thrown and
        // build returns the same result as buildPartial.
        OAuthScopePro result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public OAuthScopePro buildPartial() {
        // The constructor takes the builder so the superclass can carry over its unknown fields;
        // known fields are copied separately below.
        OAuthScopePro result = new OAuthScopePro(this);
        // When no bit is set, the copy is skipped and the new message keeps its field
        // initializers: "" and 0.
        if (bitField0_ != 0) { buildPartial0(result); }
        // Tells the builder a message was produced from it, before the result is returned.
        onBuilt();
        return result;
      }

      /**
       * Copies each field only when its builder bit is set and gathers the matching bits, so an
       * unset field in the builder never leaks a stale value into the message.
       */
      private void buildPartial0(OAuthScopePro result) {
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.scopeName_ = scopeName_;
          to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.allowedOperations_ = allowedOperations_;
          to_bitField0_ |= 0x00000002;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          result.scopeExposedType_ = scopeExposedType_;
          to_bitField0_ |= 0x00000004;
        }
        if (((from_bitField0_ & 0x00000008) != 0)) {
          result.clientScopeType_ = clientScopeType_;
          to_bitField0_ |= 0x00000008;
        }
        // ORed in rather than assigned, so any bits already on the result are kept.
        result.bitField0_ |= to_bitField0_;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          com.zoho.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        // Reflective setters route through the accessor table, which calls the typed setters and
        // so keeps presence bits in step.
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.zoho.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.zoho.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.zoho.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.zoho.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.zoho.protobuf.Message other) {
        // Messages of this class take the typed merge below; other messages fall back to the
        // superclass's reflective merge.
        if (other instanceof OAuthScopePro) {
          return mergeFrom((OAuthScopePro)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(OAuthScopePro other) {
        // The default instance has nothing set, so merging it is a no-op.
        if (other == OAuthScopePro.getDefaultInstance()) return this;
        // Only present fields overwrite. Example: a builder holding allowed_operations 7, merged
        // with a message holding only scope_name "x", ends with both fields set.
        if (other.hasScopeName()) {
          // Copies the stored reference in whichever form it has, String or ByteString, without
          // decoding it.
          scopeName_ = other.scopeName_;
          bitField0_ |= 0x00000001;
          onChanged();
        }
        if (other.hasAllowedOperations()) {
          setAllowedOperations(other.getAllowedOperations());
        }
        if (other.hasScopeExposedType()) {
          setScopeExposedType(other.getScopeExposedType());
        }
        if (other.hasClientScopeType()) {
          setClientScopeType(other.getClientScopeType());
        }
        // Unknown fields from other are merged in, not substituted, so those already on this
        // builder stay.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // There are no required fields, so a builder is always complete.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.zoho.protobuf.CodedInputStream input,
          com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            // Each tag is the field number shifted left by 3, ORed with the wire type; readTag
            // returns 0 at end of input, which stops the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 10 is field 1 with wire type 2 (length-delimited).
              case 10: {
                // Kept as raw bytes and decoded only when getScopeName is called, so invalid UTF-8
                // is not rejected at parse time. If the field appears twice, the later occurrence
                // wins.
                scopeName_ = input.readBytes();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              // 16 is field 2 as a varint; 24 and 32 below are fields 3 and 4 the same way.
              case 16: {
                allowedOperations_ = input.readInt32();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
              case 24: {
                scopeExposedType_ = input.readInt32();
                bitField0_ |= 0x00000004;
                break;
              } // case 24
              case 32: {
                clientScopeType_ = input.readInt32();
                bitField0_ |= 0x00000008;
                break;
              } // case 32
              // Any other tag, including a declared field number sent with an unexpected wire type
              // such as 8 for field 1, is stored as an unknown field and not as the declared
              // field.
              default: {
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  // parseUnknownField returns false for an end-group tag, which ends this
                  // message's body.
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (com.zoho.protobuf.InvalidProtocolBufferException e) {
          // If the protocol exception wraps an IOException, that underlying exception is rethrown.
          throw e.unwrapIOException();
        } finally {
          // Runs even when parsing fails, so a parent builder is still told about fields that were
          // read before the error.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Same bit layout as the message's bitField0_; buildPartial0 relies on the two matching.
       */
      private int bitField0_;

      private Object scopeName_ = "";
      /**
       * <code>optional string scope_name = 1;</code>
       * @return Whether the scopeName field is set.
       */
      public boolean hasScopeName() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>optional string scope_name = 1;</code>
       * @return The scopeName.
       */
      public java.lang.String getScopeName() {
        // Same lazy decode as the message getter: valid UTF-8 is cached as a String, and invalid
        // bytes stay stored as they are.
        Object ref = scopeName_;
        if (!(ref instanceof java.lang.String)) {
          com.zoho.protobuf.ByteString bs =
              (com.zoho.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            scopeName_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string scope_name = 1;</code>
       * @return The bytes for scopeName.
       */
      public com.zoho.protobuf.ByteString
          getScopeNameBytes() {
        // Caches the UTF-8 encoding, so the next serialization of a built message can reuse the
        // ByteString.
        Object ref = scopeName_;
        if (ref instanceof String) {
          com.zoho.protobuf.ByteString b = 
              com.zoho.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          scopeName_ = b;
          return b;
        } else {
          return (com.zoho.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string scope_name = 1;</code>
       * @param value The scopeName to set.
       * @return This builder for chaining.
       */
      public Builder setScopeName(
          java.lang.String value) {
        // Null is refused; clearScopeName is the way to remove the value.
        if (value == null) { throw new NullPointerException(); }
        scopeName_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>optional string scope_name = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearScopeName() {
        // Resets to the default instance's value, "", and drops the presence bit, so a message
        // built afterwards omits the field.
        scopeName_ = getDefaultInstance().getScopeName();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
        return this;
      }
      /**
       * <code>optional string scope_name = 1;</code>
       * @param value The bytes for scopeName to set.
       * @return This builder for chaining.
       */
      public Builder setScopeNameBytes(
          com.zoho.protobuf.ByteString value) {
        // Stores the bytes without checking that they are valid UTF-8; getScopeName later decodes
        // them but does not cache invalid ones.
        if (value == null) { throw new NullPointerException(); }
        scopeName_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }

      private int allowedOperations_ ;
      /**
       * <code>optional int32 allowed_operations = 2;</code>
       * @return Whether the allowedOperations field is set.
       */
      public boolean hasAllowedOperations() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>optional int32 allowed_operations = 2;</code>
       * @return The allowedOperations.
       */
      public int getAllowedOperations() {
        return allowedOperations_;
      }
      /**
       * <code>optional int32 allowed_operations = 2;</code>
       * @param value The allowedOperations to set.
       * @return This builder for chaining.
       */
      public Builder setAllowedOperations(int value) {

        // Any int is accepted, including 0 and negatives; the presence bit is set either way, so
        // an explicit 0 is still written.
        allowedOperations_ = value;
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 allowed_operations = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearAllowedOperations() {
        // Clearing drops the bit and restores 0, so the field is neither serialized nor counted by
        // equals.
        bitField0_ = (bitField0_ & ~0x00000002);
        allowedOperations_ = 0;
        onChanged();
        return this;
      }

      private int scopeExposedType_ ;
      /**
       * <code>optional int32 scope_exposed_type = 3;</code>
       * @return Whether the scopeExposedType field is set.
       */
      public boolean hasScopeExposedType() {
        return ((bitField0_ & 0x00000004) != 0);
      }
      /**
       * <code>optional int32 scope_exposed_type = 3;</code>
       * @return The scopeExposedType.
       */
      public int getScopeExposedType() {
        return scopeExposedType_;
      }
      /**
       * <code>optional int32 scope_exposed_type = 3;</code>
       * @param value The scopeExposedType to set.
       * @return This builder for chaining.
       */
      public Builder setScopeExposedType(int value) {

        // Sets the value together with bit 0x4, so hasScopeExposedType reports true even when the
        // value is 0.
        scopeExposedType_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 scope_exposed_type = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearScopeExposedType() {
        // Clearing restores 0 and drops bit 0x4.
        bitField0_ = (bitField0_ & ~0x00000004);
        scopeExposedType_ = 0;
        onChanged();
        return this;
      }

      private int clientScopeType_ ;
      /**
       * <code>optional int32 clientScopeType = 4;</code>
       * @return Whether the clientScopeType field is set.
       */
      public boolean hasClientScopeType() {
        return ((bitField0_ & 0x00000008) != 0);
      }
      /**
       * <code>optional int32 clientScopeType = 4;</code>
       * @return The clientScopeType.
       */
      public int getClientScopeType() {
        return clientScopeType_;
      }
      /**
       * <code>optional int32 clientScopeType = 4;</code>
       * @param value The clientScopeType to set.
       * @return This builder for chaining.
       */
      public Builder setClientScopeType(int value) {

        // Sets the value together with bit 0x8; negative values serialize as 10-byte varints.
        clientScopeType_ = value;
        bitField0_ |= 0x00000008;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 clientScopeType = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearClientScopeType() {
        // Clearing restores 0 and drops bit 0x8.
        bitField0_ = (bitField0_ & ~0x00000008);
        clientScopeType_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.zoho.protobuf.UnknownFieldSet unknownFields) {
        // Replaces the unknown-field set wholesale, unlike mergeUnknownFields, which combines the
        // two sets.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.zoho.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

      // @@protoc_insertion_point(builder_scope:resource.OAuthScopePro)
    }

    // @@protoc_insertion_point(class_scope:resource.OAuthScopePro)
    private static final OAuthScopePro DEFAULT_INSTANCE;
    static {
      // Built once when the class initializes; every presence bit is clear, and newBuilder and
      // clearScopeName read from it.
      DEFAULT_INSTANCE = new OAuthScopePro();
    }

    public static OAuthScopePro getDefaultInstance() {
      // Returns the shared instance; mergeFrom compares against it by identity to skip no-op
      // merges.
      return DEFAULT_INSTANCE;
    }

    /**
     * Parsing never checks initialization. On any failure, the fields read so far are built with
     * buildPartial and attached to the thrown exception, where callers can read them back as the
     * unfinished message.
     */
    @Deprecated public static final com.zoho.protobuf.Parser<OAuthScopePro>
        PARSER = new com.zoho.protobuf.AbstractParser<OAuthScopePro>() {
      @Override
      public OAuthScopePro parsePartialFrom(
          com.zoho.protobuf.CodedInputStream input,
          com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.zoho.protobuf.InvalidProtocolBufferException {
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (com.zoho.protobuf.InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (com.zoho.protobuf.UninitializedMessageException e) {
          // An uninitialized-message failure is converted into a protocol exception, so callers
          // only have to handle one checked type.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          // Plain I/O failures are wrapped as well, still carrying the partial message.
          throw new com.zoho.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial rather than build, so reaching this point never depends on an
        // initialization check.
        return builder.buildPartial();
      }
    };

    public static com.zoho.protobuf.Parser<OAuthScopePro> parser() {
      // Returns the same instance as getParserForType; both hand out the one static PARSER.
      return PARSER;
    }

    @Override
    public com.zoho.protobuf.Parser<OAuthScopePro> getParserForType() {
      return PARSER;
    }

    @Override
    public OAuthScopePro getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Assigned only in the static block below; the message's getDescriptor and accessor-table
   * methods read these fields.
   */
  private static final com.zoho.protobuf.Descriptors.Descriptor
    internal_static_resource_OAuthScopePro_descriptor;
  private static final 
    com.zoho.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_resource_OAuthScopePro_fieldAccessorTable;

  public static com.zoho.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.zoho.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor for this message type, split across string literals and handed to
    // the runtime as is.
    String[] descriptorData = {
      "\n\022oauthscopevo.proto\022\010resource\"t\n\rOAuthS" +
      "copePro\022\022\n\nscope_name\030\001 \001(\t\022\032\n\022allowed_o" +
      "perations\030\002 \001(\005\022\032\n\022scope_exposed_type\030\003 " +
      "\001(\005\022\027\n\017clientScopeType\030\004 \001(\005B$\n\021com.zoho" +
      ".accountsB\017OAuthScopeProto"
    };
    // Built with an empty dependency array, so the file imports no other descriptors.
    descriptor = com.zoho.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.zoho.protobuf.Descriptors.FileDescriptor[] {
        });
    // Takes the first message type of the file as this message's descriptor.
    internal_static_resource_OAuthScopePro_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names, in field order, are used to locate the matching get, set and has methods
    // reflectively, so renaming a typed accessor without changing this entry breaks reflective
    // access.
    internal_static_resource_OAuthScopePro_fieldAccessorTable = new
      com.zoho.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_OAuthScopePro_descriptor,
        new String[] { "ScopeName", "AllowedOperations", "ScopeExposedType", "ClientScopeType", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
