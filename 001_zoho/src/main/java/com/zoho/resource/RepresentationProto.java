package com.zoho.resource;

import com.zoho.protobuf.AbstractParser;
import com.zoho.protobuf.CodedOutputStream;
import com.zoho.protobuf.Descriptors;
import com.zoho.protobuf.GeneratedMessageV3;
import com.zoho.protobuf.InvalidProtocolBufferException;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.protobuf.Parser;
import com.zoho.protobuf.RepeatedFieldBuilderV3;
import com.zoho.protobuf.SingleFieldBuilderV3;
import com.zoho.protobuf.UninitializedMessageException;
import com.zoho.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class RepresentationProto {
  private RepresentationProto() {}
  /**
   * This file declares no extensions, so there is nothing to register.
   */
  public static void registerAllExtensions(
      com.zoho.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.zoho.protobuf.ExtensionRegistry registry) {
    // The full registry extends the lite one, and the cast selects the lite overload above rather
    // than recursing into this method.
    registerAllExtensions(
        (com.zoho.protobuf.ExtensionRegistryLite) registry);
  }
  public interface PBRepresentationOrBuilder extends
      // @@protoc_insertion_point(interface_extends:resource.PBRepresentation)
      MessageOrBuilder {

    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return Whether the resourceType field is set.
     */
    boolean hasResourceType();
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return The resourceType.
     */
    String getResourceType();
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return The bytes for resourceType.
     */
    com.zoho.protobuf.ByteString
        getResourceTypeBytes();

    /**
     * <pre>
     * optional int32 httpResponseCode = 2;
     * </pre>
     *
     * <code>optional int32 httpResponseCode = 2;</code>
     * @return Whether the httpResponseCode field is set.
     */
    boolean hasHttpResponseCode();
    /**
     * <pre>
     * optional int32 httpResponseCode = 2;
     * </pre>
     *
     * <code>optional int32 httpResponseCode = 2;</code>
     * @return The httpResponseCode.
     */
    int getHttpResponseCode();

    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return Whether the errorCause field is set.
     */
    boolean hasErrorCause();
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return The errorCause.
     */
    String getErrorCause();
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return The bytes for errorCause.
     */
    com.zoho.protobuf.ByteString
        getErrorCauseBytes();

    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    java.util.List<PBRepresentation.ResponseHeader> 
        getResponseHeaderList();
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    PBRepresentation.ResponseHeader getResponseHeader(int index);
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    int getResponseHeaderCount();
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    java.util.List<? extends PBRepresentation.ResponseHeaderOrBuilder> 
        getResponseHeaderOrBuilderList();
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    PBRepresentation.ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
        int index);

    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     * @return Whether the currentRange field is set.
     */
    boolean hasCurrentRange();
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     * @return The currentRange.
     */
    PBRepresentation.Range getCurrentRange();
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    PBRepresentation.RangeOrBuilder getCurrentRangeOrBuilder();

    /**
     * <pre>
     * optional int64 totalCount = 6;
     * </pre>
     *
     * <code>optional int64 totalCount = 6;</code>
     * @return Whether the totalCount field is set.
     */
    boolean hasTotalCount();
    /**
     * <pre>
     * optional int64 totalCount = 6;
     * </pre>
     *
     * <code>optional int64 totalCount = 6;</code>
     * @return The totalCount.
     */
    long getTotalCount();

    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @return A list containing the representation.
     */
    java.util.List<com.zoho.protobuf.ByteString> getRepresentationList();
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @return The count of representation.
     */
    int getRepresentationCount();
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @param index The index of the element to return.
     * @return The representation at the given index.
     */
    com.zoho.protobuf.ByteString getRepresentation(int index);

    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return Whether the errorCode field is set.
     */
    boolean hasErrorCode();
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return The errorCode.
     */
    String getErrorCode();
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return The bytes for errorCode.
     */
    com.zoho.protobuf.ByteString
        getErrorCodeBytes();

    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @return A list containing the errorColumn.
     */
    java.util.List<String>
        getErrorColumnList();
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @return The count of errorColumn.
     */
    int getErrorColumnCount();
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param index The index of the element to return.
     * @return The errorColumn at the given index.
     */
    String getErrorColumn(int index);
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param index The index of the value to return.
     * @return The bytes of the errorColumn at the given index.
     */
    com.zoho.protobuf.ByteString
        getErrorColumnBytes(int index);

    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return Whether the hitFrom field is set.
     */
    boolean hasHitFrom();
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return The hitFrom.
     */
    String getHitFrom();
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return The bytes for hitFrom.
     */
    com.zoho.protobuf.ByteString
        getHitFromBytes();

    /**
     * <pre>
     * optional int32 timeTaken = 11;
     * </pre>
     *
     * <code>optional int32 timeTaken = 11;</code>
     * @return Whether the timeTaken field is set.
     */
    boolean hasTimeTaken();
    /**
     * <pre>
     * optional int32 timeTaken = 11;
     * </pre>
     *
     * <code>optional int32 timeTaken = 11;</code>
     * @return The timeTaken.
     */
    int getTimeTaken();

    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return Whether the errorResource field is set.
     */
    boolean hasErrorResource();
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return The errorResource.
     */
    String getErrorResource();
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return The bytes for errorResource.
     */
    com.zoho.protobuf.ByteString
        getErrorResourceBytes();

    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return Whether the response field is set.
     */
    boolean hasResponse();
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return The response.
     */
    String getResponse();
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return The bytes for response.
     */
    com.zoho.protobuf.ByteString
        getResponseBytes();

    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return Whether the localizedMessage field is set.
     */
    boolean hasLocalizedMessage();
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return The localizedMessage.
     */
    String getLocalizedMessage();
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return The bytes for localizedMessage.
     */
    com.zoho.protobuf.ByteString
        getLocalizedMessageBytes();

    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return Whether the exceptionClass field is set.
     */
    boolean hasExceptionClass();
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return The exceptionClass.
     */
    String getExceptionClass();
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return The bytes for exceptionClass.
     */
    com.zoho.protobuf.ByteString
        getExceptionClassBytes();

    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return Whether the errorClass field is set.
     */
    boolean hasErrorClass();
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return The errorClass.
     */
    String getErrorClass();
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return The bytes for errorClass.
     */
    com.zoho.protobuf.ByteString
        getErrorClassBytes();

    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return Whether the ids field is set.
     */
    boolean hasIds();
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return The ids.
     */
    String getIds();
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return The bytes for ids.
     */
    com.zoho.protobuf.ByteString
        getIdsBytes();
  }
  /**
   * Protobuf type {@code resource.PBRepresentation}
   */
  public  static final class PBRepresentation extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:resource.PBRepresentation)
      PBRepresentationOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use PBRepresentation.newBuilder() to construct.
  private PBRepresentation(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets every field to its default; in this class it serves only the default instance and
   * newInstance. Built messages come through the builder constructor instead.
   */
  private PBRepresentation() {
    resourceType_ = "";
    errorCause_ = "";
    responseHeader_ = java.util.Collections.emptyList();
    representation_ = emptyList(com.zoho.protobuf.ByteString.class);
    errorCode_ = "";
    errorColumn_ = com.zoho.protobuf.LazyStringArrayList.emptyList();
    hitFrom_ = "";
    errorResource_ = "";
    response_ = "";
    localizedMessage_ = "";
    exceptionClass_ = "";
    errorClass_ = "";
    ids_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new PBRepresentation();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors on first use, for both the
    // message and its Builder.
    return RepresentationProto.internal_static_resource_PBRepresentation_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            PBRepresentation.class, Builder.class);
  }

  public interface RangeOrBuilder extends
      // @@protoc_insertion_point(interface_extends:resource.PBRepresentation.Range)
      MessageOrBuilder {

    /**
     * <pre>
     * required int32 start = 1;
     * </pre>
     *
     * <code>required int32 start = 1;</code>
     * @return Whether the start field is set.
     */
    boolean hasStart();
    /**
     * <pre>
     * required int32 start = 1;
     * </pre>
     *
     * <code>required int32 start = 1;</code>
     * @return The start.
     */
    int getStart();

    /**
     * <pre>
     * required int32 noOfResults = 2;
     * </pre>
     *
     * <code>required int32 noOfResults = 2;</code>
     * @return Whether the noOfResults field is set.
     */
    boolean hasNoOfResults();
    /**
     * <pre>
     * required int32 noOfResults = 2;
     * </pre>
     *
     * <code>required int32 noOfResults = 2;</code>
     * @return The noOfResults.
     */
    int getNoOfResults();
  }
  /**
   * Protobuf type {@code resource.PBRepresentation.Range}
   */
  public  static final class Range extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:resource.PBRepresentation.Range)
      RangeOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use Range.newBuilder() to construct.
  private Range(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private Range() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new Range();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return RepresentationProto.internal_static_resource_PBRepresentation_Range_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Range.class, Builder.class);
  }

  private int bitField0_;
  public static final int START_FIELD_NUMBER = 1;
  private int start_ = 0;
  /**
   * <pre>
   * required int32 start = 1;
   * </pre>
   *
   * <code>required int32 start = 1;</code>
   * @return Whether the start field is set.
   */
  @Override
  public boolean hasStart() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * required int32 start = 1;
   * </pre>
   *
   * <code>required int32 start = 1;</code>
   * @return The start.
   */
  @Override
  public int getStart() {
    return start_;
  }

  public static final int NOOFRESULTS_FIELD_NUMBER = 2;
  private int noOfResults_ = 0;
  /**
   * <pre>
   * required int32 noOfResults = 2;
   * </pre>
   *
   * <code>required int32 noOfResults = 2;</code>
   * @return Whether the noOfResults field is set.
   */
  @Override
  public boolean hasNoOfResults() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * required int32 noOfResults = 2;
   * </pre>
   *
   * <code>required int32 noOfResults = 2;</code>
   * @return The noOfResults.
   */
  @Override
  public int getNoOfResults() {
    return noOfResults_;
  }

  /**
   * -1 means not yet checked, 0 means start or noOfResults is missing, 1 means both are set.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Both fields are required, and a Range missing either makes any PBRepresentation that holds
    // it fail isInitialized.
    if (!hasStart()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasNoOfResults()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // For example, start=5 and noOfResults=20 encode as tag 8, 5, tag 16, 20, four bytes in all.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeInt32(1, start_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeInt32(2, noOfResults_);
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // start=300 costs 1 tag byte plus 2 varint bytes = 3, while start=-1 costs 1 plus 10 = 11,
    // because negative int32 values are sign-extended.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) != 0)) {
      size += CodedOutputStream
        .computeInt32Size(1, start_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += CodedOutputStream
        .computeInt32Size(2, noOfResults_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof Range)) {
      return super.equals(obj);
    }
    Range other = (Range) obj;

    // An unset start and a start set to 0 compare unequal, although getStart() returns 0 for both.
    if (hasStart() != other.hasStart()) return false;
    if (hasStart()) {
      if (getStart()
          != other.getStart()) return false;
    }
    if (hasNoOfResults() != other.hasNoOfResults()) return false;
    if (hasNoOfResults()) {
      if (getNoOfResults()
          != other.getNoOfResults()) return false;
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // As in the outer message, 0 marks the hash as not yet computed.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasStart()) {
      hash = (37 * hash) + START_FIELD_NUMBER;
      hash = (53 * hash) + getStart();
    }
    if (hasNoOfResults()) {
      hash = (37 * hash) + NOOFRESULTS_FIELD_NUMBER;
      hash = (53 * hash) + getNoOfResults();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The parseFrom methods check required fields and throw InvalidProtocolBufferException when
   * start or noOfResults is missing.
   */
  public static Range parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Range parseFrom(
      java.nio.ByteBuffer data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Range parseFrom(
      com.zoho.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Range parseFrom(
      com.zoho.protobuf.ByteString data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Range parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Range parseFrom(
      byte[] data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Reads to the end of the stream; use parseDelimitedFrom when more data follows the message.
   */
  public static Range parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Range parseFrom(
      InputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can follow
   * one another on one stream. It returns null when the stream is already at its end.
   */
  public static Range parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static Range parseDelimitedFrom(
      InputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Range parseFrom(
      com.zoho.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Range parseFrom(
      com.zoho.protobuf.CodedInputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Range prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance yields an empty builder without merging; any other Range is copied in.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code resource.PBRepresentation.Range}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:resource.PBRepresentation.Range)
      RangeOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RepresentationProto.internal_static_resource_PBRepresentation_Range_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Range.class, Builder.class);
    }

    // Construct using com.zoho.resource.RepresentationProto.PBRepresentation.Range.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      start_ = 0;
      noOfResults_ = 0;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
    }

    @Override
    public Range getDefaultInstanceForType() {
      return Range.getDefaultInstance();
    }

    /**
     * Throws UninitializedMessageException unless both start and noOfResults are set.
     */
    @Override
    public Range build() {
      Range result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Range buildPartial() {
      Range result = new Range(this);
      // With no bit set the result keeps its zero values and no presence, so there is nothing to
      // copy.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Range's builder and message use the same bits, 0x01 for start and 0x02 for noOfResults,
     * unlike PBRepresentation.
     */
    private void buildPartial0(Range result) {
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.start_ = start_;
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.noOfResults_ = noOfResults_;
        to_bitField0_ |= 0x00000002;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.zoho.protobuf.Message other) {
      if (other instanceof Range) {
        return mergeFrom((Range)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Only fields present in other are copied, and they overwrite: with start unset in other, this
     * builder keeps its own start.
     */
    public Builder mergeFrom(Range other) {
      // Identity check against the shared default instance; merging it would change nothing, so
      // the unknown-field merge and onChanged are skipped as well.
      if (other == Range.getDefaultInstance()) return this;
      if (other.hasStart()) {
        setStart(other.getStart());
      }
      if (other.hasNoOfResults()) {
        setNoOfResults(other.getNoOfResults());
      }
      // Unknown fields from both sides are kept, with other's merged into this builder's set.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      if (!hasStart()) {
        return false;
      }
      if (!hasNoOfResults()) {
        return false;
      }
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 8 is field 1 as a varint (1 << 3 | 0).
            case 8: {
              start_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // 16 is field 2 as a varint; a repeated occurrence overwrites the earlier value.
            case 16: {
              noOfResults_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        throw e.unwrapIOException();
      } finally {
        onChanged();
      } // finally
      return this;
    }
    private int bitField0_;

    private int start_ ;
    /**
     * <pre>
     * required int32 start = 1;
     * </pre>
     *
     * <code>required int32 start = 1;</code>
     * @return Whether the start field is set.
     */
    @Override
    public boolean hasStart() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <pre>
     * required int32 start = 1;
     * </pre>
     *
     * <code>required int32 start = 1;</code>
     * @return The start.
     */
    @Override
    public int getStart() {
      return start_;
    }
    /**
     * <pre>
     * required int32 start = 1;
     * </pre>
     *
     * <code>required int32 start = 1;</code>
     * @param value The start to set.
     * @return This builder for chaining.
     */
    public Builder setStart(int value) {
      start_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required int32 start = 1;
     * </pre>
     *
     * <code>required int32 start = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearStart() {
      // Clears presence as well as the value, so build() fails until start is set again;
      // setStart(0) keeps the field present.
      bitField0_ = (bitField0_ & ~0x00000001);
      start_ = 0;
      onChanged();
      return this;
    }

    private int noOfResults_ ;
    /**
     * <pre>
     * required int32 noOfResults = 2;
     * </pre>
     *
     * <code>required int32 noOfResults = 2;</code>
     * @return Whether the noOfResults field is set.
     */
    @Override
    public boolean hasNoOfResults() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * required int32 noOfResults = 2;
     * </pre>
     *
     * <code>required int32 noOfResults = 2;</code>
     * @return The noOfResults.
     */
    @Override
    public int getNoOfResults() {
      return noOfResults_;
    }
    /**
     * <pre>
     * required int32 noOfResults = 2;
     * </pre>
     *
     * <code>required int32 noOfResults = 2;</code>
     * @param value The noOfResults to set.
     * @return This builder for chaining.
     */
    public Builder setNoOfResults(int value) {
      noOfResults_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required int32 noOfResults = 2;
     * </pre>
     *
     * <code>required int32 noOfResults = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearNoOfResults() {
      // Same rule as clearStart: noOfResults becomes absent, not zero-but-present.
      bitField0_ = (bitField0_ & ~0x00000002);
      noOfResults_ = 0;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:resource.PBRepresentation.Range)
  }

  // @@protoc_insertion_point(class_scope:resource.PBRepresentation.Range)
  private static final Range DEFAULT_INSTANCE;
  static {
    // Built with the private no-argument constructor, so no field is present. Shared by every
    // getDefaultInstance() caller and compared by identity in toBuilder and mergeFrom.
    DEFAULT_INSTANCE = new Range();
  }

  public static Range getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The public field is deprecated; parser() and getParserForType() return this same instance.
   */
  @Deprecated
  public static final Parser<Range>
      PARSER = new AbstractParser<Range>() {
    @Override
    public Range parsePartialFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Returns buildPartial() without checking start and noOfResults; whatever was read before a
      // failure travels with the exception.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static Parser<Range> parser() {
    return PARSER;
  }

  @Override
  public Parser<Range> getParserForType() {
    return PARSER;
  }

  @Override
  public Range getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  }

  public interface ResponseHeaderOrBuilder extends
      // @@protoc_insertion_point(interface_extends:resource.PBRepresentation.ResponseHeader)
      MessageOrBuilder {

    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return Whether the headerName field is set.
     */
    boolean hasHeaderName();
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return The headerName.
     */
    String getHeaderName();
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return The bytes for headerName.
     */
    com.zoho.protobuf.ByteString
        getHeaderNameBytes();

    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return Whether the headerValue field is set.
     */
    boolean hasHeaderValue();
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return The headerValue.
     */
    String getHeaderValue();
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return The bytes for headerValue.
     */
    com.zoho.protobuf.ByteString
        getHeaderValueBytes();
  }
  /**
   * Protobuf type {@code resource.PBRepresentation.ResponseHeader}
   */
  public  static final class ResponseHeader extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:resource.PBRepresentation.ResponseHeader)
      ResponseHeaderOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use ResponseHeader.newBuilder() to construct.
  private ResponseHeader(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private ResponseHeader() {
    headerName_ = "";
    headerValue_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new ResponseHeader();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ResponseHeader.class, Builder.class);
  }

  private int bitField0_;
  public static final int HEADERNAME_FIELD_NUMBER = 1;
  /**
   * String or raw ByteString, decoded and cached on demand like the outer message's string fields.
   */
  private volatile Object headerName_ = "";
  /**
   * <pre>
   * required string headerName = 1;
   * </pre>
   *
   * <code>required string headerName = 1;</code>
   * @return Whether the headerName field is set.
   */
  @Override
  public boolean hasHeaderName() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * required string headerName = 1;
   * </pre>
   *
   * <code>required string headerName = 1;</code>
   * @return The headerName.
   */
  @Override
  public String getHeaderName() {
    Object ref = headerName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      // Invalid UTF-8 is decoded lossily and not cached, so the original bytes are kept for
      // writeTo.
      if (bs.isValidUtf8()) {
        headerName_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * required string headerName = 1;
   * </pre>
   *
   * <code>required string headerName = 1;</code>
   * @return The bytes for headerName.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getHeaderNameBytes() {
    Object ref = headerName_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      // After this the field holds bytes, and the next getHeaderName() decodes them again.
      headerName_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int HEADERVALUE_FIELD_NUMBER = 2;
  private volatile Object headerValue_ = "";
  /**
   * <pre>
   * required string headerValue = 2;
   * </pre>
   *
   * <code>required string headerValue = 2;</code>
   * @return Whether the headerValue field is set.
   */
  @Override
  public boolean hasHeaderValue() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * required string headerValue = 2;
   * </pre>
   *
   * <code>required string headerValue = 2;</code>
   * @return The headerValue.
   */
  @Override
  public String getHeaderValue() {
    Object ref = headerValue_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        headerValue_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * required string headerValue = 2;
   * </pre>
   *
   * <code>required string headerValue = 2;</code>
   * @return The bytes for headerValue.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getHeaderValueBytes() {
    Object ref = headerValue_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      headerValue_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Both headerName and headerValue are required; a header missing either makes the enclosing
    // PBRepresentation incomplete.
    if (!hasHeaderName()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasHeaderValue()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 0x00000001) != 0)) {
      GeneratedMessageV3.writeString(output, 1, headerName_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      GeneratedMessageV3.writeString(output, 2, headerValue_);
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // For example, a 4-byte name and a 10-byte value cost (1 + 1 + 4) + (1 + 1 + 10) = 18 bytes.
    if (((bitField0_ & 0x00000001) != 0)) {
      size += GeneratedMessageV3.computeStringSize(1, headerName_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += GeneratedMessageV3.computeStringSize(2, headerValue_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof ResponseHeader)) {
      return super.equals(obj);
    }
    ResponseHeader other = (ResponseHeader) obj;

    // Presence is compared first, so a header whose name is unset differs from one whose name was
    // set to the default value.
    if (hasHeaderName() != other.hasHeaderName()) return false;
    if (hasHeaderName()) {
      if (!getHeaderName()
          .equals(other.getHeaderName())) return false;
    }
    if (hasHeaderValue() != other.hasHeaderValue()) return false;
    if (hasHeaderValue()) {
      if (!getHeaderValue()
          .equals(other.getHeaderValue())) return false;
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasHeaderName()) {
      hash = (37 * hash) + HEADERNAME_FIELD_NUMBER;
      hash = (53 * hash) + getHeaderName().hashCode();
    }
    if (hasHeaderValue()) {
      hash = (37 * hash) + HEADERVALUE_FIELD_NUMBER;
      hash = (53 * hash) + getHeaderValue().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ResponseHeader parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ResponseHeader parseFrom(
      java.nio.ByteBuffer data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ResponseHeader parseFrom(
      com.zoho.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ResponseHeader parseFrom(
      com.zoho.protobuf.ByteString data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ResponseHeader parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ResponseHeader parseFrom(
      byte[] data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ResponseHeader parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ResponseHeader parseFrom(
      InputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static ResponseHeader parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static ResponseHeader parseDelimitedFrom(
      InputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ResponseHeader parseFrom(
      com.zoho.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ResponseHeader parseFrom(
      com.zoho.protobuf.CodedInputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ResponseHeader prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code resource.PBRepresentation.ResponseHeader}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:resource.PBRepresentation.ResponseHeader)
      ResponseHeaderOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ResponseHeader.class, Builder.class);
    }

    // Construct using com.zoho.resource.RepresentationProto.PBRepresentation.ResponseHeader.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      headerName_ = "";
      headerValue_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
    }

    @Override
    public ResponseHeader getDefaultInstanceForType() {
      return ResponseHeader.getDefaultInstance();
    }

    /**
     * Throws UninitializedMessageException unless both name and value are set, which is what the
     * Builder-taking header adders in PBRepresentation.Builder rely on.
     */
    @Override
    public ResponseHeader build() {
      ResponseHeader result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ResponseHeader buildPartial() {
      ResponseHeader result = new ResponseHeader(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartial0(ResponseHeader result) {
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.headerName_ = headerName_;
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.headerValue_ = headerValue_;
        to_bitField0_ |= 0x00000002;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.zoho.protobuf.Message other) {
      if (other instanceof ResponseHeader) {
        return mergeFrom((ResponseHeader)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * The stored String or ByteString is taken as it is, with no UTF-8 conversion.
     */
    public Builder mergeFrom(ResponseHeader other) {
      if (other == ResponseHeader.getDefaultInstance()) return this;
      if (other.hasHeaderName()) {
        headerName_ = other.headerName_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (other.hasHeaderValue()) {
        headerValue_ = other.headerValue_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      if (!hasHeaderName()) {
        return false;
      }
      if (!hasHeaderValue()) {
        return false;
      }
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 10 and 18 are fields 1 and 2 with wire type 2, stored as raw bytes and decoded only
            // on first read.
            case 10: {
              headerName_ = input.readBytes();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 18: {
              headerValue_ = input.readBytes();
              bitField0_ |= 0x00000002;
              break;
            } // case 18
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        throw e.unwrapIOException();
      } finally {
        onChanged();
      } // finally
      return this;
    }
    private int bitField0_;

    private Object headerName_ = "";
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return Whether the headerName field is set.
     */
    public boolean hasHeaderName() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return The headerName.
     */
    public String getHeaderName() {
      Object ref = headerName_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          headerName_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return The bytes for headerName.
     */
    public com.zoho.protobuf.ByteString
        getHeaderNameBytes() {
      Object ref = headerName_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        headerName_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @param value The headerName to set.
     * @return This builder for chaining.
     */
    public Builder setHeaderName(
        String value) {
      // Null is rejected; clearHeaderName is the way to unset the name.
      if (value == null) { throw new NullPointerException(); }
      headerName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearHeaderName() {
      // Clears presence, so build() fails until a name is set again.
      headerName_ = getDefaultInstance().getHeaderName();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required string headerName = 1;
     * </pre>
     *
     * <code>required string headerName = 1;</code>
     * @param value The bytes for headerName to set.
     * @return This builder for chaining.
     */
    public Builder setHeaderNameBytes(
        com.zoho.protobuf.ByteString value) {
      // Stored without a UTF-8 check, so invalid bytes go out on the wire unchanged.
      if (value == null) { throw new NullPointerException(); }
      headerName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private Object headerValue_ = "";
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return Whether the headerValue field is set.
     */
    public boolean hasHeaderValue() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return The headerValue.
     */
    public String getHeaderValue() {
      Object ref = headerValue_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          headerValue_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return The bytes for headerValue.
     */
    public com.zoho.protobuf.ByteString
        getHeaderValueBytes() {
      Object ref = headerValue_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        headerValue_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @param value The headerValue to set.
     * @return This builder for chaining.
     */
    public Builder setHeaderValue(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      headerValue_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearHeaderValue() {
      headerValue_ = getDefaultInstance().getHeaderValue();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required string headerValue = 2;
     * </pre>
     *
     * <code>required string headerValue = 2;</code>
     * @param value The bytes for headerValue to set.
     * @return This builder for chaining.
     */
    public Builder setHeaderValueBytes(
        com.zoho.protobuf.ByteString value) {
      // Same as setHeaderNameBytes: no UTF-8 check.
      if (value == null) { throw new NullPointerException(); }
      headerValue_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:resource.PBRepresentation.ResponseHeader)
  }

  // @@protoc_insertion_point(class_scope:resource.PBRepresentation.ResponseHeader)
  private static final ResponseHeader DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new ResponseHeader();
  }

  public static ResponseHeader getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Deprecated
  public static final Parser<ResponseHeader>
      PARSER = new AbstractParser<ResponseHeader>() {
    @Override
    public ResponseHeader parsePartialFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static Parser<ResponseHeader> parser() {
    return PARSER;
  }

  @Override
  public Parser<ResponseHeader> getParserForType() {
    return PARSER;
  }

  @Override
  public ResponseHeader getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  }

  private int bitField0_;
  public static final int RESOURCETYPE_FIELD_NUMBER = 1;
  /**
   * Holds either a String or the raw ByteString read from the wire, and the getters convert on
   * demand and cache the result. The field is volatile so a cached form written by one thread is
   * seen whole by another. Both forms carry the same text, so losing a race only costs a repeated
   * conversion.
   */
  private volatile Object resourceType_ = "";
  /**
   * <pre>
   * required string resourceType = 1;
   * </pre>
   *
   * <code>required string resourceType = 1;</code>
   * @return Whether the resourceType field is set.
   */
  @Override
  public boolean hasResourceType() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * required string resourceType = 1;
   * </pre>
   *
   * <code>required string resourceType = 1;</code>
   * @return The resourceType.
   */
  @Override
  public String getResourceType() {
    Object ref = resourceType_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      // Bytes that are not valid UTF-8 are decoded lossily but not cached. The field keeps the
      // original bytes, so writeTo emits them unchanged, and each later call decodes them again.
      if (bs.isValidUtf8()) {
        resourceType_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * required string resourceType = 1;
   * </pre>
   *
   * <code>required string resourceType = 1;</code>
   * @return The bytes for resourceType.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getResourceTypeBytes() {
    // Caches the encoded form in place of the String. A following getResourceType() decodes again
    // and re-caches the String, so callers alternating between the two pay a conversion each time.
    Object ref = resourceType_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      resourceType_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int HTTPRESPONSECODE_FIELD_NUMBER = 2;
  private int httpResponseCode_ = 0;
  /**
   * <pre>
   * optional int32 httpResponseCode = 2;
   * </pre>
   *
   * <code>optional int32 httpResponseCode = 2;</code>
   * @return Whether the httpResponseCode field is set.
   */
  @Override
  public boolean hasHttpResponseCode() {
    // The builder uses this same bit 0x02; the two layouts agree only up to errorCause.
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * optional int32 httpResponseCode = 2;
   * </pre>
   *
   * <code>optional int32 httpResponseCode = 2;</code>
   * @return The httpResponseCode.
   */
  @Override
  public int getHttpResponseCode() {
    return httpResponseCode_;
  }

  public static final int ERRORCAUSE_FIELD_NUMBER = 3;
  /**
   * Same String-or-ByteString caching as resourceType_; the other string fields below follow it
   * too.
   */
  private volatile Object errorCause_ = "";
  /**
   * <pre>
   * optional string errorCause = 3;
   * </pre>
   *
   * <code>optional string errorCause = 3;</code>
   * @return Whether the errorCause field is set.
   */
  @Override
  public boolean hasErrorCause() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <pre>
   * optional string errorCause = 3;
   * </pre>
   *
   * <code>optional string errorCause = 3;</code>
   * @return The errorCause.
   */
  @Override
  public String getErrorCause() {
    Object ref = errorCause_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        errorCause_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string errorCause = 3;
   * </pre>
   *
   * <code>optional string errorCause = 3;</code>
   * @return The bytes for errorCause.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getErrorCauseBytes() {
    Object ref = errorCause_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      errorCause_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int RESPONSEHEADER_FIELD_NUMBER = 4;
  /**
   * Holds the read-only list the builder handed over at build time, or the empty list, so the
   * getters below return it directly.
   */
  private List<ResponseHeader> responseHeader_;
  /**
   * <pre>
   * repeated ResponseHeader responseHeader = 4;
   * </pre>
   *
   * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
   */
  @Override
  public java.util.List<ResponseHeader> getResponseHeaderList() {
    return responseHeader_;
  }
  /**
   * <pre>
   * repeated ResponseHeader responseHeader = 4;
   * </pre>
   *
   * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
   */
  @Override
  public java.util.List<? extends ResponseHeaderOrBuilder> 
      getResponseHeaderOrBuilderList() {
    return responseHeader_;
  }
  /**
   * <pre>
   * repeated ResponseHeader responseHeader = 4;
   * </pre>
   *
   * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
   */
  @Override
  public int getResponseHeaderCount() {
    return responseHeader_.size();
  }
  /**
   * <pre>
   * repeated ResponseHeader responseHeader = 4;
   * </pre>
   *
   * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
   */
  @Override
  public ResponseHeader getResponseHeader(int index) {
    return responseHeader_.get(index);
  }
  /**
   * <pre>
   * repeated ResponseHeader responseHeader = 4;
   * </pre>
   *
   * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
   */
  @Override
  public ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
      int index) {
    return responseHeader_.get(index);
  }

  public static final int CURRENTRANGE_FIELD_NUMBER = 5;
  private Range currentRange_;
  /**
   * <pre>
   * optional Range currentRange = 5;
   * </pre>
   *
   * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
   * @return Whether the currentRange field is set.
   */
  @Override
  public boolean hasCurrentRange() {
    // Message bit 0x08; the builder keeps this field under 0x10 because it spends 0x08 on header
    // list ownership.
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <pre>
   * optional Range currentRange = 5;
   * </pre>
   *
   * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
   * @return The currentRange.
   */
  @Override
  public Range getCurrentRange() {
    // Never returns null; with the range unset this is the shared default instance, so check
    // hasCurrentRange() first.
    return currentRange_ == null ? Range.getDefaultInstance() : currentRange_;
  }
  /**
   * <pre>
   * optional Range currentRange = 5;
   * </pre>
   *
   * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
   */
  @Override
  public RangeOrBuilder getCurrentRangeOrBuilder() {
    return currentRange_ == null ? Range.getDefaultInstance() : currentRange_;
  }

  public static final int TOTALCOUNT_FIELD_NUMBER = 6;
  private long totalCount_ = 0L;
  /**
   * <pre>
   * optional int64 totalCount = 6;
   * </pre>
   *
   * <code>optional int64 totalCount = 6;</code>
   * @return Whether the totalCount field is set.
   */
  @Override
  public boolean hasTotalCount() {
    // Message bit 0x10 against builder bit 0x20; from currentRange on, every field sits one bit
    // lower in the message than in the builder.
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <pre>
   * optional int64 totalCount = 6;
   * </pre>
   *
   * <code>optional int64 totalCount = 6;</code>
   * @return The totalCount.
   */
  @Override
  public long getTotalCount() {
    return totalCount_;
  }

  public static final int REPRESENTATION_FIELD_NUMBER = 7;
  /**
   * The builder freezes a list before assigning it here, so the direct returns below cannot change
   * the message.
   */
  private com.zoho.protobuf.Internal.ProtobufList<com.zoho.protobuf.ByteString> representation_ = emptyList(com.zoho.protobuf.ByteString.class);
  /**
   * <pre>
   * repeated bytes representation = 7;
   * </pre>
   *
   * <code>repeated bytes representation = 7;</code>
   * @return A list containing the representation.
   */
  @Override
  public java.util.List<com.zoho.protobuf.ByteString>
      getRepresentationList() {
    return representation_;
  }
  /**
   * <pre>
   * repeated bytes representation = 7;
   * </pre>
   *
   * <code>repeated bytes representation = 7;</code>
   * @return The count of representation.
   */
  @Override
  public int getRepresentationCount() {
    return representation_.size();
  }
  /**
   * <pre>
   * repeated bytes representation = 7;
   * </pre>
   *
   * <code>repeated bytes representation = 7;</code>
   * @param index The index of the element to return.
   * @return The representation at the given index.
   */
  @Override
  public com.zoho.protobuf.ByteString getRepresentation(int index) {
    return representation_.get(index);
  }

  public static final int ERRORCODE_FIELD_NUMBER = 8;
  private volatile Object errorCode_ = "";
  /**
   * <pre>
   * optional string errorCode = 8;
   * </pre>
   *
   * <code>optional string errorCode = 8;</code>
   * @return Whether the errorCode field is set.
   */
  @Override
  public boolean hasErrorCode() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * <pre>
   * optional string errorCode = 8;
   * </pre>
   *
   * <code>optional string errorCode = 8;</code>
   * @return The errorCode.
   */
  @Override
  public String getErrorCode() {
    Object ref = errorCode_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        errorCode_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string errorCode = 8;
   * </pre>
   *
   * <code>optional string errorCode = 8;</code>
   * @return The bytes for errorCode.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getErrorCodeBytes() {
    Object ref = errorCode_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      errorCode_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int ERRORCOLUMN_FIELD_NUMBER = 9;
  /**
   * Filled only by buildPartial0, which freezes the list before sharing it.
   */
  private com.zoho.protobuf.LazyStringArrayList errorColumn_ = com.zoho.protobuf.LazyStringArrayList.emptyList();
  /**
   * <pre>
   * repeated string errorColumn = 9;
   * </pre>
   *
   * <code>repeated string errorColumn = 9;</code>
   * @return A list containing the errorColumn.
   */
  public com.zoho.protobuf.ProtocolStringList
      getErrorColumnList() {
    return errorColumn_;
  }
  /**
   * <pre>
   * repeated string errorColumn = 9;
   * </pre>
   *
   * <code>repeated string errorColumn = 9;</code>
   * @return The count of errorColumn.
   */
  public int getErrorColumnCount() {
    return errorColumn_.size();
  }
  /**
   * <pre>
   * repeated string errorColumn = 9;
   * </pre>
   *
   * <code>repeated string errorColumn = 9;</code>
   * @param index The index of the element to return.
   * @return The errorColumn at the given index.
   */
  public String getErrorColumn(int index) {
    return errorColumn_.get(index);
  }
  /**
   * <pre>
   * repeated string errorColumn = 9;
   * </pre>
   *
   * <code>repeated string errorColumn = 9;</code>
   * @param index The index of the value to return.
   * @return The bytes of the errorColumn at the given index.
   */
  public com.zoho.protobuf.ByteString
      getErrorColumnBytes(int index) {
    // Returns the element as bytes without requiring a decode to String first.
    return errorColumn_.getByteString(index);
  }

  public static final int HITFROM_FIELD_NUMBER = 10;
  private volatile Object hitFrom_ = "";
  /**
   * <pre>
   * optional string hitFrom = 10;
   * </pre>
   *
   * <code>optional string hitFrom = 10;</code>
   * @return Whether the hitFrom field is set.
   */
  @Override
  public boolean hasHitFrom() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  /**
   * <pre>
   * optional string hitFrom = 10;
   * </pre>
   *
   * <code>optional string hitFrom = 10;</code>
   * @return The hitFrom.
   */
  @Override
  public String getHitFrom() {
    Object ref = hitFrom_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        hitFrom_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string hitFrom = 10;
   * </pre>
   *
   * <code>optional string hitFrom = 10;</code>
   * @return The bytes for hitFrom.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getHitFromBytes() {
    Object ref = hitFrom_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      hitFrom_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int TIMETAKEN_FIELD_NUMBER = 11;
  private int timeTaken_ = 0;
  /**
   * <pre>
   * optional int32 timeTaken = 11;
   * </pre>
   *
   * <code>optional int32 timeTaken = 11;</code>
   * @return Whether the timeTaken field is set.
   */
  @Override
  public boolean hasTimeTaken() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  /**
   * <pre>
   * optional int32 timeTaken = 11;
   * </pre>
   *
   * <code>optional int32 timeTaken = 11;</code>
   * @return The timeTaken.
   */
  @Override
  public int getTimeTaken() {
    return timeTaken_;
  }

  public static final int ERRORRESOURCE_FIELD_NUMBER = 12;
  private volatile Object errorResource_ = "";
  /**
   * <pre>
   * optional string errorResource = 12;
   * </pre>
   *
   * <code>optional string errorResource = 12;</code>
   * @return Whether the errorResource field is set.
   */
  @Override
  public boolean hasErrorResource() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  /**
   * <pre>
   * optional string errorResource = 12;
   * </pre>
   *
   * <code>optional string errorResource = 12;</code>
   * @return The errorResource.
   */
  @Override
  public String getErrorResource() {
    Object ref = errorResource_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        errorResource_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string errorResource = 12;
   * </pre>
   *
   * <code>optional string errorResource = 12;</code>
   * @return The bytes for errorResource.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getErrorResourceBytes() {
    Object ref = errorResource_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      errorResource_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int RESPONSE_FIELD_NUMBER = 13;
  private volatile Object response_ = "";
  /**
   * <pre>
   * optional string response = 13;
   * </pre>
   *
   * <code>optional string response = 13;</code>
   * @return Whether the response field is set.
   */
  @Override
  public boolean hasResponse() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  /**
   * <pre>
   * optional string response = 13;
   * </pre>
   *
   * <code>optional string response = 13;</code>
   * @return The response.
   */
  @Override
  public String getResponse() {
    Object ref = response_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        response_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string response = 13;
   * </pre>
   *
   * <code>optional string response = 13;</code>
   * @return The bytes for response.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getResponseBytes() {
    Object ref = response_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      response_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int LOCALIZEDMESSAGE_FIELD_NUMBER = 14;
  private volatile Object localizedMessage_ = "";
  /**
   * <pre>
   * optional string localizedMessage = 14;
   * </pre>
   *
   * <code>optional string localizedMessage = 14;</code>
   * @return Whether the localizedMessage field is set.
   */
  @Override
  public boolean hasLocalizedMessage() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  /**
   * <pre>
   * optional string localizedMessage = 14;
   * </pre>
   *
   * <code>optional string localizedMessage = 14;</code>
   * @return The localizedMessage.
   */
  @Override
  public String getLocalizedMessage() {
    Object ref = localizedMessage_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        localizedMessage_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string localizedMessage = 14;
   * </pre>
   *
   * <code>optional string localizedMessage = 14;</code>
   * @return The bytes for localizedMessage.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getLocalizedMessageBytes() {
    Object ref = localizedMessage_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      localizedMessage_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int EXCEPTIONCLASS_FIELD_NUMBER = 15;
  private volatile Object exceptionClass_ = "";
  /**
   * <pre>
   * optional string exceptionClass = 15;
   * </pre>
   *
   * <code>optional string exceptionClass = 15;</code>
   * @return Whether the exceptionClass field is set.
   */
  @Override
  public boolean hasExceptionClass() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  /**
   * <pre>
   * optional string exceptionClass = 15;
   * </pre>
   *
   * <code>optional string exceptionClass = 15;</code>
   * @return The exceptionClass.
   */
  @Override
  public String getExceptionClass() {
    Object ref = exceptionClass_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        exceptionClass_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string exceptionClass = 15;
   * </pre>
   *
   * <code>optional string exceptionClass = 15;</code>
   * @return The bytes for exceptionClass.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getExceptionClassBytes() {
    Object ref = exceptionClass_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      exceptionClass_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int ERRORCLASS_FIELD_NUMBER = 16;
  private volatile Object errorClass_ = "";
  /**
   * <pre>
   * optional string errorClass = 16;
   * </pre>
   *
   * <code>optional string errorClass = 16;</code>
   * @return Whether the errorClass field is set.
   */
  @Override
  public boolean hasErrorClass() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  /**
   * <pre>
   * optional string errorClass = 16;
   * </pre>
   *
   * <code>optional string errorClass = 16;</code>
   * @return The errorClass.
   */
  @Override
  public String getErrorClass() {
    Object ref = errorClass_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        errorClass_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string errorClass = 16;
   * </pre>
   *
   * <code>optional string errorClass = 16;</code>
   * @return The bytes for errorClass.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getErrorClassBytes() {
    Object ref = errorClass_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      errorClass_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  public static final int IDS_FIELD_NUMBER = 17;
  private volatile Object ids_ = "";
  /**
   * <pre>
   * optional string ids = 17;
   * </pre>
   *
   * <code>optional string ids = 17;</code>
   * @return Whether the ids field is set.
   */
  @Override
  public boolean hasIds() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  /**
   * <pre>
   * optional string ids = 17;
   * </pre>
   *
   * <code>optional string ids = 17;</code>
   * @return The ids.
   */
  @Override
  public String getIds() {
    Object ref = ids_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.zoho.protobuf.ByteString bs = 
          (com.zoho.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        ids_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * optional string ids = 17;
   * </pre>
   *
   * <code>optional string ids = 17;</code>
   * @return The bytes for ids.
   */
  @Override
  public com.zoho.protobuf.ByteString
      getIdsBytes() {
    Object ref = ids_;
    if (ref instanceof String) {
      com.zoho.protobuf.ByteString b = 
          com.zoho.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      ids_ = b;
      return b;
    } else {
      return (com.zoho.protobuf.ByteString) ref;
    }
  }

  /**
   * -1 means not yet checked, 0 means a required field is missing, 1 means complete. Caching works
   * because a built message never changes.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // resourceType is this message's only required field of its own. Headers and the range bring
    // their own required fields, checked below.
    if (!hasResourceType()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Every header needs both headerName and headerValue; an empty list passes.
    for (int i = 0; i < getResponseHeaderCount(); i++) {
      if (!getResponseHeader(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    // An absent range is not checked, so a message without currentRange can be complete. A present
    // range must carry both start and noOfResults.
    if (hasCurrentRange()) {
      if (!getCurrentRange().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Fields go out in field-number order, with one tag per element of a repeated field. Unknown
   * fields come last, so data this class does not recognise is passed on unchanged.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 0x00000001) != 0)) {
      GeneratedMessageV3.writeString(output, 1, resourceType_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeInt32(2, httpResponseCode_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      GeneratedMessageV3.writeString(output, 3, errorCause_);
    }
    for (int i = 0; i < responseHeader_.size(); i++) {
      output.writeMessage(4, responseHeader_.get(i));
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      // The getter supplies the default instance should the field be null while its bit is set, so
      // writeMessage never gets null.
      output.writeMessage(5, getCurrentRange());
    }
    if (((bitField0_ & 0x00000010) != 0)) {
      output.writeInt64(6, totalCount_);
    }
    // bytes fields are never packed, so each element carries its own tag; an empty element still
    // costs 2 bytes, the tag and a zero length.
    for (int i = 0; i < representation_.size(); i++) {
      output.writeBytes(7, representation_.get(i));
    }
    if (((bitField0_ & 0x00000020) != 0)) {
      GeneratedMessageV3.writeString(output, 8, errorCode_);
    }
    for (int i = 0; i < errorColumn_.size(); i++) {
      // getRaw passes on whichever of String or ByteString is stored, so writing does not force a
      // conversion.
      GeneratedMessageV3.writeString(output, 9, errorColumn_.getRaw(i));
    }
    if (((bitField0_ & 0x00000040) != 0)) {
      GeneratedMessageV3.writeString(output, 10, hitFrom_);
    }
    if (((bitField0_ & 0x00000080) != 0)) {
      output.writeInt32(11, timeTaken_);
    }
    if (((bitField0_ & 0x00000100) != 0)) {
      GeneratedMessageV3.writeString(output, 12, errorResource_);
    }
    if (((bitField0_ & 0x00000200) != 0)) {
      GeneratedMessageV3.writeString(output, 13, response_);
    }
    if (((bitField0_ & 0x00000400) != 0)) {
      GeneratedMessageV3.writeString(output, 14, localizedMessage_);
    }
    if (((bitField0_ & 0x00000800) != 0)) {
      GeneratedMessageV3.writeString(output, 15, exceptionClass_);
    }
    if (((bitField0_ & 0x00001000) != 0)) {
      GeneratedMessageV3.writeString(output, 16, errorClass_);
    }
    if (((bitField0_ & 0x00002000) != 0)) {
      GeneratedMessageV3.writeString(output, 17, ids_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * A memoizedSize of -1 means not yet computed. The total must equal exactly the bytes writeTo
   * emits; a field counted in one but not the other breaks length-prefixed output such as a nested
   * or delimited message.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) != 0)) {
      size += GeneratedMessageV3.computeStringSize(1, resourceType_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      // int32 varints are sign-extended: httpResponseCode 200 costs 1 tag byte plus 2, while -1
      // costs 1 plus 10.
      size += CodedOutputStream
        .computeInt32Size(2, httpResponseCode_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      size += GeneratedMessageV3.computeStringSize(3, errorCause_);
    }
    for (int i = 0; i < responseHeader_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, responseHeader_.get(i));
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      size += CodedOutputStream
        .computeMessageSize(5, getCurrentRange());
    }
    if (((bitField0_ & 0x00000010) != 0)) {
      size += CodedOutputStream
        .computeInt64Size(6, totalCount_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < representation_.size(); i++) {
        dataSize += CodedOutputStream
          .computeBytesSizeNoTag(representation_.get(i));
      }
      size += dataSize;
      // One tag byte per element, because the tag of field 7 is 58, which is below 128. For
      // example, three 5-byte entries cost 3 × (1 length byte + 5) + 3 tag bytes = 21.
      size += 1 * getRepresentationList().size();
    }
    if (((bitField0_ & 0x00000020) != 0)) {
      size += GeneratedMessageV3.computeStringSize(8, errorCode_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < errorColumn_.size(); i++) {
        dataSize += computeStringSizeNoTag(errorColumn_.getRaw(i));
      }
      size += dataSize;
      // Field 9's tag is 74, also one byte per entry. getRaw lets the loop above size each element
      // without turning bytes into a String.
      size += 1 * getErrorColumnList().size();
    }
    if (((bitField0_ & 0x00000040) != 0)) {
      size += GeneratedMessageV3.computeStringSize(10, hitFrom_);
    }
    if (((bitField0_ & 0x00000080) != 0)) {
      size += CodedOutputStream
        .computeInt32Size(11, timeTaken_);
    }
    if (((bitField0_ & 0x00000100) != 0)) {
      size += GeneratedMessageV3.computeStringSize(12, errorResource_);
    }
    if (((bitField0_ & 0x00000200) != 0)) {
      size += GeneratedMessageV3.computeStringSize(13, response_);
    }
    if (((bitField0_ & 0x00000400) != 0)) {
      size += GeneratedMessageV3.computeStringSize(14, localizedMessage_);
    }
    if (((bitField0_ & 0x00000800) != 0)) {
      size += GeneratedMessageV3.computeStringSize(15, exceptionClass_);
    }
    if (((bitField0_ & 0x00001000) != 0)) {
      // Tags 130 and 138 need two bytes each; computeStringSize accounts for that, unlike the
      // fixed 1 used for the lists above.
      size += GeneratedMessageV3.computeStringSize(16, errorClass_);
    }
    if (((bitField0_ & 0x00002000) != 0)) {
      size += GeneratedMessageV3.computeStringSize(17, ids_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Presence is compared before value. A message with httpResponseCode unset does not equal one
   * with httpResponseCode set to 0, although both getters return 0. Lists compare element by
   * element in order, and unknown fields must match too.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // An object of another type is handed to the superclass's equals rather than answered with
    // false.
    if (!(obj instanceof PBRepresentation)) {
      return super.equals(obj);
    }
    PBRepresentation other = (PBRepresentation) obj;

    if (hasResourceType() != other.hasResourceType()) return false;
    if (hasResourceType()) {
      if (!getResourceType()
          .equals(other.getResourceType())) return false;
    }
    if (hasHttpResponseCode() != other.hasHttpResponseCode()) return false;
    if (hasHttpResponseCode()) {
      if (getHttpResponseCode()
          != other.getHttpResponseCode()) return false;
    }
    if (hasErrorCause() != other.hasErrorCause()) return false;
    if (hasErrorCause()) {
      if (!getErrorCause()
          .equals(other.getErrorCause())) return false;
    }
    // No presence check for lists: for a repeated field, empty and absent are the same.
    if (!getResponseHeaderList()
        .equals(other.getResponseHeaderList())) return false;
    if (hasCurrentRange() != other.hasCurrentRange()) return false;
    if (hasCurrentRange()) {
      if (!getCurrentRange()
          .equals(other.getCurrentRange())) return false;
    }
    if (hasTotalCount() != other.hasTotalCount()) return false;
    if (hasTotalCount()) {
      if (getTotalCount()
          != other.getTotalCount()) return false;
    }
    if (!getRepresentationList()
        .equals(other.getRepresentationList())) return false;
    if (hasErrorCode() != other.hasErrorCode()) return false;
    if (hasErrorCode()) {
      if (!getErrorCode()
          .equals(other.getErrorCode())) return false;
    }
    if (!getErrorColumnList()
        .equals(other.getErrorColumnList())) return false;
    if (hasHitFrom() != other.hasHitFrom()) return false;
    if (hasHitFrom()) {
      if (!getHitFrom()
          .equals(other.getHitFrom())) return false;
    }
    if (hasTimeTaken() != other.hasTimeTaken()) return false;
    if (hasTimeTaken()) {
      if (getTimeTaken()
          != other.getTimeTaken()) return false;
    }
    if (hasErrorResource() != other.hasErrorResource()) return false;
    if (hasErrorResource()) {
      if (!getErrorResource()
          .equals(other.getErrorResource())) return false;
    }
    if (hasResponse() != other.hasResponse()) return false;
    if (hasResponse()) {
      if (!getResponse()
          .equals(other.getResponse())) return false;
    }
    if (hasLocalizedMessage() != other.hasLocalizedMessage()) return false;
    if (hasLocalizedMessage()) {
      if (!getLocalizedMessage()
          .equals(other.getLocalizedMessage())) return false;
    }
    if (hasExceptionClass() != other.hasExceptionClass()) return false;
    if (hasExceptionClass()) {
      if (!getExceptionClass()
          .equals(other.getExceptionClass())) return false;
    }
    if (hasErrorClass() != other.hasErrorClass()) return false;
    if (hasErrorClass()) {
      if (!getErrorClass()
          .equals(other.getErrorClass())) return false;
    }
    if (hasIds() != other.hasIds()) return false;
    if (hasIds()) {
      if (!getIds()
          .equals(other.getIds())) return false;
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  /**
   * 0 also stands for not yet computed, so a message whose hash really is 0 recomputes it on every
   * call. Only present fields are mixed in, each as its field number and then its value, which
   * keeps the hash consistent with equals.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The descriptor is mixed in first so that messages of different types with equal field
    // contents still tend to hash differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasResourceType()) {
      hash = (37 * hash) + RESOURCETYPE_FIELD_NUMBER;
      hash = (53 * hash) + getResourceType().hashCode();
    }
    if (hasHttpResponseCode()) {
      hash = (37 * hash) + HTTPRESPONSECODE_FIELD_NUMBER;
      hash = (53 * hash) + getHttpResponseCode();
    }
    if (hasErrorCause()) {
      hash = (37 * hash) + ERRORCAUSE_FIELD_NUMBER;
      hash = (53 * hash) + getErrorCause().hashCode();
    }
    // Lists join the hash only when non-empty, matching equals, which treats an empty list like a
    // missing one.
    if (getResponseHeaderCount() > 0) {
      hash = (37 * hash) + RESPONSEHEADER_FIELD_NUMBER;
      hash = (53 * hash) + getResponseHeaderList().hashCode();
    }
    if (hasCurrentRange()) {
      hash = (37 * hash) + CURRENTRANGE_FIELD_NUMBER;
      hash = (53 * hash) + getCurrentRange().hashCode();
    }
    if (hasTotalCount()) {
      hash = (37 * hash) + TOTALCOUNT_FIELD_NUMBER;
      // hashLong folds both 32-bit halves of the long into the int, where a plain cast would drop
      // the high half.
      hash = (53 * hash) + com.zoho.protobuf.Internal.hashLong(
          getTotalCount());
    }
    if (getRepresentationCount() > 0) {
      hash = (37 * hash) + REPRESENTATION_FIELD_NUMBER;
      hash = (53 * hash) + getRepresentationList().hashCode();
    }
    if (hasErrorCode()) {
      hash = (37 * hash) + ERRORCODE_FIELD_NUMBER;
      hash = (53 * hash) + getErrorCode().hashCode();
    }
    if (getErrorColumnCount() > 0) {
      hash = (37 * hash) + ERRORCOLUMN_FIELD_NUMBER;
      hash = (53 * hash) + getErrorColumnList().hashCode();
    }
    if (hasHitFrom()) {
      hash = (37 * hash) + HITFROM_FIELD_NUMBER;
      hash = (53 * hash) + getHitFrom().hashCode();
    }
    if (hasTimeTaken()) {
      hash = (37 * hash) + TIMETAKEN_FIELD_NUMBER;
      hash = (53 * hash) + getTimeTaken();
    }
    if (hasErrorResource()) {
      hash = (37 * hash) + ERRORRESOURCE_FIELD_NUMBER;
      hash = (53 * hash) + getErrorResource().hashCode();
    }
    if (hasResponse()) {
      hash = (37 * hash) + RESPONSE_FIELD_NUMBER;
      hash = (53 * hash) + getResponse().hashCode();
    }
    if (hasLocalizedMessage()) {
      hash = (37 * hash) + LOCALIZEDMESSAGE_FIELD_NUMBER;
      hash = (53 * hash) + getLocalizedMessage().hashCode();
    }
    if (hasExceptionClass()) {
      hash = (37 * hash) + EXCEPTIONCLASS_FIELD_NUMBER;
      hash = (53 * hash) + getExceptionClass().hashCode();
    }
    if (hasErrorClass()) {
      hash = (37 * hash) + ERRORCLASS_FIELD_NUMBER;
      hash = (53 * hash) + getErrorClass().hashCode();
    }
    if (hasIds()) {
      hash = (37 * hash) + IDS_FIELD_NUMBER;
      hash = (53 * hash) + getIds().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static PBRepresentation parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PBRepresentation parseFrom(
      java.nio.ByteBuffer data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PBRepresentation parseFrom(
      com.zoho.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PBRepresentation parseFrom(
      com.zoho.protobuf.ByteString data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PBRepresentation parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PBRepresentation parseFrom(
      byte[] data,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PBRepresentation parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PBRepresentation parseFrom(
      InputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static PBRepresentation parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static PBRepresentation parseDelimitedFrom(
      InputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static PBRepresentation parseFrom(
      com.zoho.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PBRepresentation parseFrom(
      com.zoho.protobuf.CodedInputStream input,
      com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Goes through the default instance's toBuilder, which skips the merge and returns an empty
    // builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(PBRepresentation prototype) {
    // Copies the prototype's present fields, lists and unknown fields; the prototype itself is not
    // modified.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance needs no merge, so it yields a plain new builder. Any other message is
    // copied into the builder, and later builder changes do not touch it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * A builder created under a parent reports its changes to that parent through onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code resource.PBRepresentation}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:resource.PBRepresentation)
      PBRepresentationOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RepresentationProto.internal_static_resource_PBRepresentation_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              PBRepresentation.class, Builder.class);
    }

    // Construct using com.zoho.resource.RepresentationProto.PBRepresentation.newBuilder()
    private Builder() {
      // Only acts when alwaysUseFieldBuilders is set; both message-typed fields then start in
      // field-builder mode.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (PBRepresentation.alwaysUseFieldBuilders) {
        getResponseHeaderFieldBuilder();
        getCurrentRangeFieldBuilder();
      }
    }
    /**
     * Returns every field and presence bit to the state of a new builder. An existing header field
     * builder is kept and emptied rather than dropped, while the range's field builder is disposed
     * and forgotten.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      resourceType_ = "";
      httpResponseCode_ = 0;
      errorCause_ = "";
      if (responseHeaderBuilder_ == null) {
        responseHeader_ = java.util.Collections.emptyList();
      } else {
        // In field-builder mode the list stays null, because the field builder owns the headers.
        responseHeader_ = null;
        responseHeaderBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000008);
      currentRange_ = null;
      if (currentRangeBuilder_ != null) {
        // dispose detaches the nested builder from this one, so a Range.Builder obtained earlier
        // no longer reports changes here.
        currentRangeBuilder_.dispose();
        currentRangeBuilder_ = null;
      }
      totalCount_ = 0L;
      representation_ = emptyList(com.zoho.protobuf.ByteString.class);
      errorCode_ = "";
      errorColumn_ =  com.zoho.protobuf.LazyStringArrayList.emptyList();
      hitFrom_ = "";
      timeTaken_ = 0;
      errorResource_ = "";
      response_ = "";
      localizedMessage_ = "";
      exceptionClass_ = "";
      errorClass_ = "";
      ids_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
    }

    @Override
    public PBRepresentation getDefaultInstanceForType() {
      return PBRepresentation.getDefaultInstance();
    }

    /**
     * Throws UninitializedMessageException when resourceType, any header's name or value, or a
     * present range's start or noOfResults is missing. buildPartial skips this check.
     */
    @Override
    public PBRepresentation build() {
      PBRepresentation result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public PBRepresentation buildPartial() {
      PBRepresentation result = new PBRepresentation(this);
      buildPartialRepeatedFields(result);
      // When no bit is set, buildPartial0 is skipped and the result keeps the defaults from its
      // construction, which match an untouched builder. The header list was already handed over
      // above.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Runs before buildPartial0 and whatever bits are set, since the header list has no presence
     * bit of its own. In plain-list mode the list is wrapped read-only and handed to the message,
     * and the ownership bit 0x08 is cleared. The builder's next write then copies the list, so a
     * built message never holds a list that can still change.
     */
    private void buildPartialRepeatedFields(PBRepresentation result) {
      if (responseHeaderBuilder_ == null) {
        if (((bitField0_ & 0x00000008) != 0)) {
          responseHeader_ = java.util.Collections.unmodifiableList(responseHeader_);
          bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.responseHeader_ = responseHeader_;
      } else {
        result.responseHeader_ = responseHeaderBuilder_.build();
      }
    }

    /**
     * The builder and the message number their presence bits differently. The builder spends 0x08
     * on owning the header list and moves every later field up one bit, while the message has no
     * bit for repeated fields. Each branch therefore reads a builder bit and sets a different
     * message bit: currentRange goes from builder 0x10 to message 0x08, totalCount from 0x20 to
     * 0x10, and ids from 0x10000 to 0x2000. A new field must be placed in both layouts, here, in
     * the builder accessors and in the message has-methods.
     */
    private void buildPartial0(PBRepresentation result) {
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.resourceType_ = resourceType_;
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.httpResponseCode_ = httpResponseCode_;
        to_bitField0_ |= 0x00000002;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.errorCause_ = errorCause_;
        to_bitField0_ |= 0x00000004;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        // In field-builder mode the range comes from the nested builder, otherwise from the plain
        // field; both map to message bit 0x08.
        result.currentRange_ = currentRangeBuilder_ == null
            ? currentRange_
            : currentRangeBuilder_.build();
        to_bitField0_ |= 0x00000008;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.totalCount_ = totalCount_;
        to_bitField0_ |= 0x00000010;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        // Frozen before sharing, because the message and this builder now hold the same list. The
        // builder's next write copies it, since isModifiable() is now false.
        representation_.makeImmutable();
        result.representation_ = representation_;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.errorCode_ = errorCode_;
        to_bitField0_ |= 0x00000020;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        // Same sharing as representation: frozen here, and copied by ensureErrorColumnIsMutable on
        // the builder's next write.
        errorColumn_.makeImmutable();
        result.errorColumn_ = errorColumn_;
      }
      if (((from_bitField0_ & 0x00000200) != 0)) {
        result.hitFrom_ = hitFrom_;
        to_bitField0_ |= 0x00000040;
      }
      if (((from_bitField0_ & 0x00000400) != 0)) {
        result.timeTaken_ = timeTaken_;
        to_bitField0_ |= 0x00000080;
      }
      if (((from_bitField0_ & 0x00000800) != 0)) {
        result.errorResource_ = errorResource_;
        to_bitField0_ |= 0x00000100;
      }
      if (((from_bitField0_ & 0x00001000) != 0)) {
        result.response_ = response_;
        to_bitField0_ |= 0x00000200;
      }
      if (((from_bitField0_ & 0x00002000) != 0)) {
        result.localizedMessage_ = localizedMessage_;
        to_bitField0_ |= 0x00000400;
      }
      if (((from_bitField0_ & 0x00004000) != 0)) {
        result.exceptionClass_ = exceptionClass_;
        to_bitField0_ |= 0x00000800;
      }
      if (((from_bitField0_ & 0x00008000) != 0)) {
        result.errorClass_ = errorClass_;
        to_bitField0_ |= 0x00001000;
      }
      if (((from_bitField0_ & 0x00010000) != 0)) {
        result.ids_ = ids_;
        to_bitField0_ |= 0x00002000;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    /**
     * A message of this exact type takes the typed merge below; any other Message goes through the
     * superclass's descriptor-driven merge.
     */
    @Override
    public Builder mergeFrom(com.zoho.protobuf.Message other) {
      if (other instanceof PBRepresentation) {
        return mergeFrom((PBRepresentation)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Singular fields present in other overwrite the values held here, and absent ones leave them
     * untouched. Lists are appended, currentRange is merged field by field, and unknown fields are
     * merged. Merging the default instance returns at once.
     */
    public Builder mergeFrom(PBRepresentation other) {
      if (other == PBRepresentation.getDefaultInstance()) return this;
      if (other.hasResourceType()) {
        // The stored Object is taken as it is, String or ByteString, so merging never forces a
        // UTF-8 conversion.
        resourceType_ = other.resourceType_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (other.hasHttpResponseCode()) {
        setHttpResponseCode(other.getHttpResponseCode());
      }
      if (other.hasErrorCause()) {
        errorCause_ = other.errorCause_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (responseHeaderBuilder_ == null) {
        if (!other.responseHeader_.isEmpty()) {
          // When this builder holds no headers yet, it shares other's list without copying and
          // clears the ownership bit. The first later write here then copies that list, so other's
          // list is never modified.
          if (responseHeader_.isEmpty()) {
            responseHeader_ = other.responseHeader_;
            bitField0_ = (bitField0_ & ~0x00000008);
          } else {
            // Otherwise other's headers are appended after the existing ones, keeping order and
            // keeping duplicates.
            ensureResponseHeaderIsMutable();
            responseHeader_.addAll(other.responseHeader_);
          }
          onChanged();
        }
      } else {
        if (!other.responseHeader_.isEmpty()) {
          // An empty field builder is dropped in favour of sharing other's list. This falls back
          // to plain-list mode unless alwaysUseFieldBuilders forces a fresh field builder over the
          // shared list.
          if (responseHeaderBuilder_.isEmpty()) {
            responseHeaderBuilder_.dispose();
            responseHeaderBuilder_ = null;
            responseHeader_ = other.responseHeader_;
            bitField0_ = (bitField0_ & ~0x00000008);
            responseHeaderBuilder_ = 
              PBRepresentation.alwaysUseFieldBuilders ?
                 getResponseHeaderFieldBuilder() : null;
          } else {
            // Non-empty on both sides in field-builder mode: other's headers are appended through
            // the field builder, in order.
            responseHeaderBuilder_.addAllMessages(other.responseHeader_);
          }
        }
      }
      if (other.hasCurrentRange()) {
        // Delegates so that a range already held here is merged rather than replaced.
        mergeCurrentRange(other.getCurrentRange());
      }
      if (other.hasTotalCount()) {
        setTotalCount(other.getTotalCount());
      }
      if (!other.representation_.isEmpty()) {
        // Shares other's list and freezes it. ensureRepresentationIsMutable tests isModifiable()
        // rather than a bit, so it copies the list before any write. Bit 0x40 is set so that
        // buildPartial0 passes the list on to the result.
        if (representation_.isEmpty()) {
          representation_ = other.representation_;
          representation_.makeImmutable();
          bitField0_ |= 0x00000040;
        } else {
          ensureRepresentationIsMutable();
          representation_.addAll(other.representation_);
        }
        onChanged();
      }
      if (other.hasErrorCode()) {
        errorCode_ = other.errorCode_;
        bitField0_ |= 0x00000080;
        onChanged();
      }
      // Shares other's list. Being non-empty, it came from buildPartial0, which froze it, so
      // ensureErrorColumnIsMutable copies it before any write here.
      if (!other.errorColumn_.isEmpty()) {
        if (errorColumn_.isEmpty()) {
          errorColumn_ = other.errorColumn_;
          bitField0_ |= 0x00000100;
        } else {
          ensureErrorColumnIsMutable();
          errorColumn_.addAll(other.errorColumn_);
        }
        onChanged();
      }
      if (other.hasHitFrom()) {
        hitFrom_ = other.hitFrom_;
        bitField0_ |= 0x00000200;
        onChanged();
      }
      if (other.hasTimeTaken()) {
        setTimeTaken(other.getTimeTaken());
      }
      if (other.hasErrorResource()) {
        errorResource_ = other.errorResource_;
        bitField0_ |= 0x00000800;
        onChanged();
      }
      if (other.hasResponse()) {
        response_ = other.response_;
        bitField0_ |= 0x00001000;
        onChanged();
      }
      if (other.hasLocalizedMessage()) {
        localizedMessage_ = other.localizedMessage_;
        bitField0_ |= 0x00002000;
        onChanged();
      }
      if (other.hasExceptionClass()) {
        exceptionClass_ = other.exceptionClass_;
        bitField0_ |= 0x00004000;
        onChanged();
      }
      if (other.hasErrorClass()) {
        errorClass_ = other.errorClass_;
        bitField0_ |= 0x00008000;
        onChanged();
      }
      if (other.hasIds()) {
        ids_ = other.ids_;
        bitField0_ |= 0x00010000;
        onChanged();
      }
      // Unknown fields from other are merged in as well, so data this class does not model is
      // carried across.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * Recomputed on every call, unlike the message's cached result, because the builder can still
     * change.
     */
    @Override
    public final boolean isInitialized() {
      if (!hasResourceType()) {
        return false;
      }
      for (int i = 0; i < getResponseHeaderCount(); i++) {
        if (!getResponseHeader(i).isInitialized()) {
          return false;
        }
      }
      if (hasCurrentRange()) {
        if (!getCurrentRange().isInitialized()) {
          return false;
        }
      }
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry fails before any input is consumed.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of the input or of the enclosing length-delimited
            // message, which ends the loop normally.
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Strings are kept as raw ByteString
            // and not checked for UTF-8 here; the first getResourceType() call decodes them, so
            // malformed bytes do not fail the parse.
            case 10: {
              resourceType_ = input.readBytes();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            // 16 is field 2 as a varint (2 << 3 | 0). A later occurrence of a singular field
            // overwrites the earlier one.
            case 16: {
              httpResponseCode_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            case 26: {
              errorCause_ = input.readBytes();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            // Tag 34 is field 4 with wire type 2. Each occurrence appends one header in wire
            // order, and duplicates are kept. The element is parsed partially, so a header missing
            // its name or value is not rejected here; only isInitialized of the whole message
            // notices.
            case 34: {
              ResponseHeader m =
                  input.readMessage(
                      ResponseHeader.PARSER,
                      extensionRegistry);
              if (responseHeaderBuilder_ == null) {
                ensureResponseHeaderIsMutable();
                responseHeader_.add(m);
              } else {
                responseHeaderBuilder_.addMessage(m);
              }
              break;
            } // case 34
            // Every occurrence of field 5 is read into the same nested builder, so a second
            // currentRange on the wire is merged onto the first rather than replacing it. For
            // example, start=1 in one occurrence and noOfResults=10 in a later one yield a range
            // with both.
            case 42: {
              input.readMessage(
                  getCurrentRangeFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000010;
              break;
            } // case 42
            // 48 is field 6 as a varint (6 << 3 | 0), read as a 64-bit value.
            case 48: {
              totalCount_ = input.readInt64();
              bitField0_ |= 0x00000020;
              break;
            } // case 48
            // 58 is field 7 with wire type 2. Each occurrence appends one element, and a
            // zero-length value adds an empty ByteString rather than nothing.
            case 58: {
              com.zoho.protobuf.ByteString v = input.readBytes();
              ensureRepresentationIsMutable();
              representation_.add(v);
              break;
            } // case 58
            case 66: {
              errorCode_ = input.readBytes();
              bitField0_ |= 0x00000080;
              break;
            } // case 66
            // 74 is field 9 with wire type 2. The element is stored as bytes and left undecoded
            // until it is read as a String.
            case 74: {
              com.zoho.protobuf.ByteString bs = input.readBytes();
              ensureErrorColumnIsMutable();
              errorColumn_.add(bs);
              break;
            } // case 74
            case 82: {
              hitFrom_ = input.readBytes();
              bitField0_ |= 0x00000200;
              break;
            } // case 82
            // 88 is field 11 as a varint (11 << 3 | 0).
            case 88: {
              timeTaken_ = input.readInt32();
              bitField0_ |= 0x00000400;
              break;
            } // case 88
            case 98: {
              errorResource_ = input.readBytes();
              bitField0_ |= 0x00000800;
              break;
            } // case 98
            case 106: {
              response_ = input.readBytes();
              bitField0_ |= 0x00001000;
              break;
            } // case 106
            case 114: {
              localizedMessage_ = input.readBytes();
              bitField0_ |= 0x00002000;
              break;
            } // case 114
            case 122: {
              exceptionClass_ = input.readBytes();
              bitField0_ |= 0x00004000;
              break;
            } // case 122
            // Fields 16 and 17 have tags 130 and 138 (16 << 3 | 2 and 17 << 3 | 2). These take two
            // bytes on the wire, but readTag returns the decoded number, so the switch still
            // matches one int.
            case 130: {
              errorClass_ = input.readBytes();
              bitField0_ |= 0x00008000;
              break;
            } // case 130
            case 138: {
              ids_ = input.readBytes();
              bitField0_ |= 0x00010000;
              break;
            } // case 138
            // Any other tag is kept in the unknown-field set and survives reserialization; this
            // includes a known field number arriving with an unexpected wire type. A false result
            // means an end-group tag closed the enclosing group.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException hands back the underlying IOException when the protocol buffer
        // exception only wrapped one, so stream failures reach the caller as plain I/O errors.
        throw e.unwrapIOException();
      } finally {
        // Runs even when parsing fails: the fields read before the error stay in this builder, and
        // a parent builder must still learn that it changed.
        onChanged();
      } // finally
      return this;
    }
    private int bitField0_;

    private Object resourceType_ = "";
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return Whether the resourceType field is set.
     */
    public boolean hasResourceType() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return The resourceType.
     */
    public String getResourceType() {
      // Same decode-and-cache rule as the message getter. The builder field is not volatile, since
      // a builder is not meant to be shared between threads.
      Object ref = resourceType_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resourceType_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return The bytes for resourceType.
     */
    public com.zoho.protobuf.ByteString
        getResourceTypeBytes() {
      Object ref = resourceType_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        resourceType_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @param value The resourceType to set.
     * @return This builder for chaining.
     */
    public Builder setResourceType(
        String value) {
      // Null is rejected. To unset the field use clearResourceType, which also drops the presence
      // bit.
      if (value == null) { throw new NullPointerException(); }
      resourceType_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearResourceType() {
      // Restores the default value and clears the bit, so build() fails again until resourceType
      // is set.
      resourceType_ = getDefaultInstance().getResourceType();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * required string resourceType = 1;
     * </pre>
     *
     * <code>required string resourceType = 1;</code>
     * @param value The bytes for resourceType to set.
     * @return This builder for chaining.
     */
    public Builder setResourceTypeBytes(
        com.zoho.protobuf.ByteString value) {
      // The bytes are stored without a UTF-8 check. Invalid bytes are written out as given and
      // decoded lossily by getResourceType.
      if (value == null) { throw new NullPointerException(); }
      resourceType_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private int httpResponseCode_ ;
    /**
     * <pre>
     * optional int32 httpResponseCode = 2;
     * </pre>
     *
     * <code>optional int32 httpResponseCode = 2;</code>
     * @return Whether the httpResponseCode field is set.
     */
    @Override
    public boolean hasHttpResponseCode() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * optional int32 httpResponseCode = 2;
     * </pre>
     *
     * <code>optional int32 httpResponseCode = 2;</code>
     * @return The httpResponseCode.
     */
    @Override
    public int getHttpResponseCode() {
      return httpResponseCode_;
    }
    /**
     * <pre>
     * optional int32 httpResponseCode = 2;
     * </pre>
     *
     * <code>optional int32 httpResponseCode = 2;</code>
     * @param value The httpResponseCode to set.
     * @return This builder for chaining.
     */
    public Builder setHttpResponseCode(int value) {
      httpResponseCode_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional int32 httpResponseCode = 2;
     * </pre>
     *
     * <code>optional int32 httpResponseCode = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearHttpResponseCode() {
      // Clears presence as well as the value; setHttpResponseCode(0) would keep the field present
      // and on the wire.
      bitField0_ = (bitField0_ & ~0x00000002);
      httpResponseCode_ = 0;
      onChanged();
      return this;
    }

    private Object errorCause_ = "";
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return Whether the errorCause field is set.
     */
    public boolean hasErrorCause() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return The errorCause.
     */
    public String getErrorCause() {
      Object ref = errorCause_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorCause_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return The bytes for errorCause.
     */
    public com.zoho.protobuf.ByteString
        getErrorCauseBytes() {
      Object ref = errorCause_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        errorCause_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @param value The errorCause to set.
     * @return This builder for chaining.
     */
    public Builder setErrorCause(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      errorCause_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearErrorCause() {
      // Clears presence too, so errorCause is dropped from the output rather than written with the
      // default value.
      errorCause_ = getDefaultInstance().getErrorCause();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorCause = 3;
     * </pre>
     *
     * <code>optional string errorCause = 3;</code>
     * @param value The bytes for errorCause to set.
     * @return This builder for chaining.
     */
    public Builder setErrorCauseBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      errorCause_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared empty list with bit 0x08 clear, so the first write replaces it with a
     * private ArrayList.
     */
    private List<ResponseHeader> responseHeader_ =
      java.util.Collections.emptyList();
    /**
     * Bit 0x08 means the builder owns a private ArrayList. Without it, responseHeader_ may be the
     * shared empty list, another message's list, or the read-only list already given to a built
     * message, so it is copied before the first write. After build(), for example, the next
     * addResponseHeader copies the two existing headers into a new ArrayList and then appends a
     * third.
     */
    private void ensureResponseHeaderIsMutable() {
      if (!((bitField0_ & 0x00000008) != 0)) {
        responseHeader_ = new java.util.ArrayList<ResponseHeader>(responseHeader_);
        bitField0_ |= 0x00000008;
      }
    }

    private RepeatedFieldBuilderV3<
        ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder> responseHeaderBuilder_;

    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public java.util.List<ResponseHeader> getResponseHeaderList() {
      // A read-only view, not a copy. Whether it sees later changes depends on whether the next
      // write first has to swap in a copied list.
      if (responseHeaderBuilder_ == null) {
        return java.util.Collections.unmodifiableList(responseHeader_);
      } else {
        return responseHeaderBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public int getResponseHeaderCount() {
      if (responseHeaderBuilder_ == null) {
        return responseHeader_.size();
      } else {
        return responseHeaderBuilder_.getCount();
      }
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeader getResponseHeader(int index) {
      if (responseHeaderBuilder_ == null) {
        return responseHeader_.get(index);
      } else {
        return responseHeaderBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder setResponseHeader(
        int index, ResponseHeader value) {
      if (responseHeaderBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureResponseHeaderIsMutable();
        responseHeader_.set(index, value);
        onChanged();
      } else {
        responseHeaderBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder setResponseHeader(
        int index, ResponseHeader.Builder builderForValue) {
      // builderForValue.build() throws UninitializedMessageException when headerName or
      // headerValue is unset, so an incomplete header cannot enter by this overload. The overloads
      // taking a ResponseHeader accept an incomplete one made with buildPartial.
      if (responseHeaderBuilder_ == null) {
        ensureResponseHeaderIsMutable();
        responseHeader_.set(index, builderForValue.build());
        onChanged();
      } else {
        responseHeaderBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder addResponseHeader(ResponseHeader value) {
      if (responseHeaderBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureResponseHeaderIsMutable();
        responseHeader_.add(value);
        onChanged();
      } else {
        responseHeaderBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder addResponseHeader(
        int index, ResponseHeader value) {
      if (responseHeaderBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureResponseHeaderIsMutable();
        responseHeader_.add(index, value);
        onChanged();
      } else {
        responseHeaderBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder addResponseHeader(
        ResponseHeader.Builder builderForValue) {
      // As in setResponseHeader: build() rejects a header without both name and value before
      // anything is appended.
      if (responseHeaderBuilder_ == null) {
        ensureResponseHeaderIsMutable();
        responseHeader_.add(builderForValue.build());
        onChanged();
      } else {
        responseHeaderBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder addResponseHeader(
        int index, ResponseHeader.Builder builderForValue) {
      if (responseHeaderBuilder_ == null) {
        ensureResponseHeaderIsMutable();
        responseHeader_.add(index, builderForValue.build());
        onChanged();
      } else {
        responseHeaderBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder addAllResponseHeader(
        Iterable<? extends ResponseHeader> values) {
      // Null elements in values are rejected with a NullPointerException; each element is appended
      // in iteration order.
      if (responseHeaderBuilder_ == null) {
        ensureResponseHeaderIsMutable();
        com.zoho.protobuf.AbstractMessageLite.Builder.addAll(
            values, responseHeader_);
        onChanged();
      } else {
        responseHeaderBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder clearResponseHeader() {
      if (responseHeaderBuilder_ == null) {
        responseHeader_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        onChanged();
      } else {
        responseHeaderBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public Builder removeResponseHeader(int index) {
      if (responseHeaderBuilder_ == null) {
        ensureResponseHeaderIsMutable();
        responseHeader_.remove(index);
        onChanged();
      } else {
        responseHeaderBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeader.Builder getResponseHeaderBuilder(
        int index) {
      // Forces field-builder mode; edits through the returned builder show up in this builder's
      // header list.
      return getResponseHeaderFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
        int index) {
      if (responseHeaderBuilder_ == null) {
        return responseHeader_.get(index);  } else {
        // In field-builder mode this may be a live nested builder rather than a built header, so
        // it can change after it is returned.
        return responseHeaderBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public java.util.List<? extends ResponseHeaderOrBuilder> 
         getResponseHeaderOrBuilderList() {
      if (responseHeaderBuilder_ != null) {
        return responseHeaderBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(responseHeader_);
      }
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeader.Builder addResponseHeaderBuilder() {
      // Forces field-builder mode and appends a header with neither name nor value. The whole
      // message fails build() until the caller sets both on the returned builder.
      return getResponseHeaderFieldBuilder().addBuilder(
          ResponseHeader.getDefaultInstance());
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeader.Builder addResponseHeaderBuilder(
        int index) {
      return getResponseHeaderFieldBuilder().addBuilder(
          index, ResponseHeader.getDefaultInstance());
    }
    /**
     * <pre>
     * repeated ResponseHeader responseHeader = 4;
     * </pre>
     *
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public java.util.List<ResponseHeader.Builder> 
         getResponseHeaderBuilderList() {
      return getResponseHeaderFieldBuilder().getBuilderList();
    }
    /**
     * Moves the header field from plain-list mode into field-builder mode. The current list and
     * its ownership flag pass to the RepeatedFieldBuilderV3, and from then on every header method
     * takes its responseHeaderBuilder_ branch. The only way back to plain-list mode is
     * mergeFrom(PBRepresentation) merging a non-empty list into an empty field builder.
     */
    private RepeatedFieldBuilderV3<
        ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder> 
        getResponseHeaderFieldBuilder() {
      if (responseHeaderBuilder_ == null) {
        responseHeaderBuilder_ = new RepeatedFieldBuilderV3<
            ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder>(
                responseHeader_,
                ((bitField0_ & 0x00000008) != 0),
                getParentForChildren(),
                isClean());
        // Nulled so the list has a single owner; in this mode the headers live only in
        // responseHeaderBuilder_, and the plain-list branches are never reached.
        responseHeader_ = null;
      }
      return responseHeaderBuilder_;
    }

    private Range currentRange_;
    private SingleFieldBuilderV3<
        Range, Range.Builder, RangeOrBuilder> currentRangeBuilder_;
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     * @return Whether the currentRange field is set.
     */
    public boolean hasCurrentRange() {
      // Builder bit 0x10; buildPartial0 moves it to bit 0x08 in the message.
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     * @return The currentRange.
     */
    public Range getCurrentRange() {
      // Never returns null: the default instance stands in when the range is unset, so use
      // hasCurrentRange() to tell unset from a range with zero values.
      if (currentRangeBuilder_ == null) {
        return currentRange_ == null ? Range.getDefaultInstance() : currentRange_;
      } else {
        return currentRangeBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public Builder setCurrentRange(Range value) {
      // In field-builder mode the value goes to currentRangeBuilder_ and currentRange_ stays null.
      if (currentRangeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        currentRange_ = value;
      } else {
        currentRangeBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public Builder setCurrentRange(
        Range.Builder builderForValue) {
      if (currentRangeBuilder_ == null) {
        currentRange_ = builderForValue.build();
      } else {
        currentRangeBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public Builder mergeCurrentRange(Range value) {
      // A range already present and not the default instance is merged field by field. For
      // example, an incoming range with only start set keeps the noOfResults held here. Otherwise
      // the incoming range simply takes the field's place.
      if (currentRangeBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0) &&
          currentRange_ != null &&
          currentRange_ != Range.getDefaultInstance()) {
          getCurrentRangeBuilder().mergeFrom(value);
        } else {
          currentRange_ = value;
        }
      } else {
        currentRangeBuilder_.mergeFrom(value);
      }
      if (currentRange_ != null) {
        bitField0_ |= 0x00000010;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public Builder clearCurrentRange() {
      // Clears presence and disposes any nested builder, so edits through a Range.Builder obtained
      // earlier no longer reach this builder.
      bitField0_ = (bitField0_ & ~0x00000010);
      currentRange_ = null;
      if (currentRangeBuilder_ != null) {
        currentRangeBuilder_.dispose();
        currentRangeBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public Range.Builder getCurrentRangeBuilder() {
      // The presence bit is set before the nested builder is handed out because the caller may
      // change the range through that reference without returning here. An untouched nested
      // builder therefore still counts as a present range, and build() fails until its start and
      // noOfResults are filled in.
      bitField0_ |= 0x00000010;
      onChanged();
      return getCurrentRangeFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public RangeOrBuilder getCurrentRangeOrBuilder() {
      if (currentRangeBuilder_ != null) {
        return currentRangeBuilder_.getMessageOrBuilder();
      } else {
        return currentRange_ == null ?
            Range.getDefaultInstance() : currentRange_;
      }
    }
    /**
     * <pre>
     * optional Range currentRange = 5;
     * </pre>
     *
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    private SingleFieldBuilderV3<
        Range, Range.Builder, RangeOrBuilder> 
        getCurrentRangeFieldBuilder() {
      // Seeds the single-field builder with the current value, or the default instance when unset,
      // and then nulls currentRange_. From then on the range lives only in currentRangeBuilder_,
      // until clearCurrentRange or clear disposes it.
      if (currentRangeBuilder_ == null) {
        currentRangeBuilder_ = new SingleFieldBuilderV3<
            Range, Range.Builder, RangeOrBuilder>(
                getCurrentRange(),
                getParentForChildren(),
                isClean());
        currentRange_ = null;
      }
      return currentRangeBuilder_;
    }

    private long totalCount_ ;
    /**
     * <pre>
     * optional int64 totalCount = 6;
     * </pre>
     *
     * <code>optional int64 totalCount = 6;</code>
     * @return Whether the totalCount field is set.
     */
    @Override
    public boolean hasTotalCount() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <pre>
     * optional int64 totalCount = 6;
     * </pre>
     *
     * <code>optional int64 totalCount = 6;</code>
     * @return The totalCount.
     */
    @Override
    public long getTotalCount() {
      return totalCount_;
    }
    /**
     * <pre>
     * optional int64 totalCount = 6;
     * </pre>
     *
     * <code>optional int64 totalCount = 6;</code>
     * @param value The totalCount to set.
     * @return This builder for chaining.
     */
    public Builder setTotalCount(long value) {
      totalCount_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional int64 totalCount = 6;
     * </pre>
     *
     * <code>optional int64 totalCount = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearTotalCount() {
      bitField0_ = (bitField0_ & ~0x00000020);
      totalCount_ = 0L;
      onChanged();
      return this;
    }

    private com.zoho.protobuf.Internal.ProtobufList<com.zoho.protobuf.ByteString> representation_ = emptyList(com.zoho.protobuf.ByteString.class);
    /**
     * Copies only when the current list refuses writes: the shared empty list, a list frozen by
     * getRepresentationList, or one already handed to a built message. Bit 0x40 then records that
     * buildPartial0 must pass the list to the result.
     */
    private void ensureRepresentationIsMutable() {
      if (!representation_.isModifiable()) {
        representation_ = makeMutableCopy(representation_);
      }
      bitField0_ |= 0x00000040;
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @return A list containing the representation.
     */
    public java.util.List<com.zoho.protobuf.ByteString>
        getRepresentationList() {
      // Frozen before it is returned so callers cannot change the builder through the list; the
      // next add or set copies it first. Alternating getRepresentationList and addRepresentation
      // therefore copies the whole list on every add.
      representation_.makeImmutable(); 
      return representation_;
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @return The count of representation.
     */
    public int getRepresentationCount() {
      return representation_.size();
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @param index The index of the element to return.
     * @return The representation at the given index.
     */
    public com.zoho.protobuf.ByteString getRepresentation(int index) {
      return representation_.get(index);
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @param index The index to set the value at.
     * @param value The representation to set.
     * @return This builder for chaining.
     */
    public Builder setRepresentation(
        int index, com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      ensureRepresentationIsMutable();
      representation_.set(index, value);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @param value The representation to add.
     * @return This builder for chaining.
     */
    public Builder addRepresentation(com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      ensureRepresentationIsMutable();
      representation_.add(value);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @param values The representation to add.
     * @return This builder for chaining.
     */
    public Builder addAllRepresentation(
        Iterable<? extends com.zoho.protobuf.ByteString> values) {
      ensureRepresentationIsMutable();
      com.zoho.protobuf.AbstractMessageLite.Builder.addAll(
          values, representation_);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated bytes representation = 7;
     * </pre>
     *
     * <code>repeated bytes representation = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearRepresentation() {
      // With the bit cleared, buildPartial0 leaves the result with its own empty list instead of
      // sharing this one.
      representation_ = emptyList(com.zoho.protobuf.ByteString.class);
      bitField0_ = (bitField0_ & ~0x00000040);
      onChanged();
      return this;
    }

    private Object errorCode_ = "";
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return Whether the errorCode field is set.
     */
    public boolean hasErrorCode() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return The errorCode.
     */
    public String getErrorCode() {
      Object ref = errorCode_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorCode_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return The bytes for errorCode.
     */
    public com.zoho.protobuf.ByteString
        getErrorCodeBytes() {
      Object ref = errorCode_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        errorCode_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @param value The errorCode to set.
     * @return This builder for chaining.
     */
    public Builder setErrorCode(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      errorCode_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearErrorCode() {
      errorCode_ = getDefaultInstance().getErrorCode();
      bitField0_ = (bitField0_ & ~0x00000080);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorCode = 8;
     * </pre>
     *
     * <code>optional string errorCode = 8;</code>
     * @param value The bytes for errorCode to set.
     * @return This builder for chaining.
     */
    public Builder setErrorCodeBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      errorCode_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }

    private com.zoho.protobuf.LazyStringArrayList errorColumn_ = com.zoho.protobuf.LazyStringArrayList.emptyList();
    /**
     * Same copy-before-write rule as ensureRepresentationIsMutable; bit 0x100 tells buildPartial0
     * to hand the list to the result.
     */
    private void ensureErrorColumnIsMutable() {
      if (!errorColumn_.isModifiable()) {
        errorColumn_ = new com.zoho.protobuf.LazyStringArrayList(errorColumn_);
      }
      bitField0_ |= 0x00000100;
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @return A list containing the errorColumn.
     */
    public com.zoho.protobuf.ProtocolStringList
        getErrorColumnList() {
      // Frozen before return, like getRepresentationList; the next write through this builder
      // copies the list first.
      errorColumn_.makeImmutable();
      return errorColumn_;
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @return The count of errorColumn.
     */
    public int getErrorColumnCount() {
      return errorColumn_.size();
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param index The index of the element to return.
     * @return The errorColumn at the given index.
     */
    public String getErrorColumn(int index) {
      return errorColumn_.get(index);
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param index The index of the value to return.
     * @return The bytes of the errorColumn at the given index.
     */
    public com.zoho.protobuf.ByteString
        getErrorColumnBytes(int index) {
      return errorColumn_.getByteString(index);
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param index The index to set the value at.
     * @param value The errorColumn to set.
     * @return This builder for chaining.
     */
    public Builder setErrorColumn(
        int index, String value) {
      if (value == null) { throw new NullPointerException(); }
      ensureErrorColumnIsMutable();
      errorColumn_.set(index, value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param value The errorColumn to add.
     * @return This builder for chaining.
     */
    public Builder addErrorColumn(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      ensureErrorColumnIsMutable();
      errorColumn_.add(value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param values The errorColumn to add.
     * @return This builder for chaining.
     */
    public Builder addAllErrorColumn(
        Iterable<String> values) {
      ensureErrorColumnIsMutable();
      com.zoho.protobuf.AbstractMessageLite.Builder.addAll(
          values, errorColumn_);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearErrorColumn() {
      // Clearing the bit keeps buildPartial0 from handing this list to the result.
      errorColumn_ =  com.zoho.protobuf.LazyStringArrayList.emptyList();
      bitField0_ = (bitField0_ & ~0x00000100);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * repeated string errorColumn = 9;
     * </pre>
     *
     * <code>repeated string errorColumn = 9;</code>
     * @param value The bytes of the errorColumn to add.
     * @return This builder for chaining.
     */
    public Builder addErrorColumnBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      ensureErrorColumnIsMutable();
      errorColumn_.add(value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }

    private Object hitFrom_ = "";
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return Whether the hitFrom field is set.
     */
    public boolean hasHitFrom() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return The hitFrom.
     */
    public String getHitFrom() {
      Object ref = hitFrom_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          hitFrom_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return The bytes for hitFrom.
     */
    public com.zoho.protobuf.ByteString
        getHitFromBytes() {
      Object ref = hitFrom_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        hitFrom_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @param value The hitFrom to set.
     * @return This builder for chaining.
     */
    public Builder setHitFrom(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      hitFrom_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearHitFrom() {
      hitFrom_ = getDefaultInstance().getHitFrom();
      bitField0_ = (bitField0_ & ~0x00000200);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string hitFrom = 10;
     * </pre>
     *
     * <code>optional string hitFrom = 10;</code>
     * @param value The bytes for hitFrom to set.
     * @return This builder for chaining.
     */
    public Builder setHitFromBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      hitFrom_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }

    private int timeTaken_ ;
    /**
     * <pre>
     * optional int32 timeTaken = 11;
     * </pre>
     *
     * <code>optional int32 timeTaken = 11;</code>
     * @return Whether the timeTaken field is set.
     */
    @Override
    public boolean hasTimeTaken() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    /**
     * <pre>
     * optional int32 timeTaken = 11;
     * </pre>
     *
     * <code>optional int32 timeTaken = 11;</code>
     * @return The timeTaken.
     */
    @Override
    public int getTimeTaken() {
      return timeTaken_;
    }
    /**
     * <pre>
     * optional int32 timeTaken = 11;
     * </pre>
     *
     * <code>optional int32 timeTaken = 11;</code>
     * @param value The timeTaken to set.
     * @return This builder for chaining.
     */
    public Builder setTimeTaken(int value) {
      timeTaken_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional int32 timeTaken = 11;
     * </pre>
     *
     * <code>optional int32 timeTaken = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearTimeTaken() {
      bitField0_ = (bitField0_ & ~0x00000400);
      timeTaken_ = 0;
      onChanged();
      return this;
    }

    private Object errorResource_ = "";
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return Whether the errorResource field is set.
     */
    public boolean hasErrorResource() {
      return ((bitField0_ & 0x00000800) != 0);
    }
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return The errorResource.
     */
    public String getErrorResource() {
      Object ref = errorResource_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorResource_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return The bytes for errorResource.
     */
    public com.zoho.protobuf.ByteString
        getErrorResourceBytes() {
      Object ref = errorResource_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        errorResource_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @param value The errorResource to set.
     * @return This builder for chaining.
     */
    public Builder setErrorResource(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      errorResource_ = value;
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearErrorResource() {
      errorResource_ = getDefaultInstance().getErrorResource();
      bitField0_ = (bitField0_ & ~0x00000800);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorResource = 12;
     * </pre>
     *
     * <code>optional string errorResource = 12;</code>
     * @param value The bytes for errorResource to set.
     * @return This builder for chaining.
     */
    public Builder setErrorResourceBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      errorResource_ = value;
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }

    private Object response_ = "";
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return Whether the response field is set.
     */
    public boolean hasResponse() {
      return ((bitField0_ & 0x00001000) != 0);
    }
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return The response.
     */
    public String getResponse() {
      Object ref = response_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          response_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return The bytes for response.
     */
    public com.zoho.protobuf.ByteString
        getResponseBytes() {
      Object ref = response_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        response_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @param value The response to set.
     * @return This builder for chaining.
     */
    public Builder setResponse(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      response_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearResponse() {
      response_ = getDefaultInstance().getResponse();
      bitField0_ = (bitField0_ & ~0x00001000);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string response = 13;
     * </pre>
     *
     * <code>optional string response = 13;</code>
     * @param value The bytes for response to set.
     * @return This builder for chaining.
     */
    public Builder setResponseBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      response_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }

    private Object localizedMessage_ = "";
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return Whether the localizedMessage field is set.
     */
    public boolean hasLocalizedMessage() {
      return ((bitField0_ & 0x00002000) != 0);
    }
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return The localizedMessage.
     */
    public String getLocalizedMessage() {
      Object ref = localizedMessage_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          localizedMessage_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return The bytes for localizedMessage.
     */
    public com.zoho.protobuf.ByteString
        getLocalizedMessageBytes() {
      Object ref = localizedMessage_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        localizedMessage_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @param value The localizedMessage to set.
     * @return This builder for chaining.
     */
    public Builder setLocalizedMessage(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      localizedMessage_ = value;
      bitField0_ |= 0x00002000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearLocalizedMessage() {
      localizedMessage_ = getDefaultInstance().getLocalizedMessage();
      bitField0_ = (bitField0_ & ~0x00002000);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string localizedMessage = 14;
     * </pre>
     *
     * <code>optional string localizedMessage = 14;</code>
     * @param value The bytes for localizedMessage to set.
     * @return This builder for chaining.
     */
    public Builder setLocalizedMessageBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      localizedMessage_ = value;
      bitField0_ |= 0x00002000;
      onChanged();
      return this;
    }

    private Object exceptionClass_ = "";
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return Whether the exceptionClass field is set.
     */
    public boolean hasExceptionClass() {
      return ((bitField0_ & 0x00004000) != 0);
    }
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return The exceptionClass.
     */
    public String getExceptionClass() {
      Object ref = exceptionClass_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          exceptionClass_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return The bytes for exceptionClass.
     */
    public com.zoho.protobuf.ByteString
        getExceptionClassBytes() {
      Object ref = exceptionClass_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        exceptionClass_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @param value The exceptionClass to set.
     * @return This builder for chaining.
     */
    public Builder setExceptionClass(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      exceptionClass_ = value;
      bitField0_ |= 0x00004000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearExceptionClass() {
      exceptionClass_ = getDefaultInstance().getExceptionClass();
      bitField0_ = (bitField0_ & ~0x00004000);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string exceptionClass = 15;
     * </pre>
     *
     * <code>optional string exceptionClass = 15;</code>
     * @param value The bytes for exceptionClass to set.
     * @return This builder for chaining.
     */
    public Builder setExceptionClassBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      exceptionClass_ = value;
      bitField0_ |= 0x00004000;
      onChanged();
      return this;
    }

    private Object errorClass_ = "";
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return Whether the errorClass field is set.
     */
    public boolean hasErrorClass() {
      return ((bitField0_ & 0x00008000) != 0);
    }
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return The errorClass.
     */
    public String getErrorClass() {
      Object ref = errorClass_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorClass_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return The bytes for errorClass.
     */
    public com.zoho.protobuf.ByteString
        getErrorClassBytes() {
      Object ref = errorClass_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        errorClass_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @param value The errorClass to set.
     * @return This builder for chaining.
     */
    public Builder setErrorClass(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      errorClass_ = value;
      bitField0_ |= 0x00008000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearErrorClass() {
      errorClass_ = getDefaultInstance().getErrorClass();
      bitField0_ = (bitField0_ & ~0x00008000);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string errorClass = 16;
     * </pre>
     *
     * <code>optional string errorClass = 16;</code>
     * @param value The bytes for errorClass to set.
     * @return This builder for chaining.
     */
    public Builder setErrorClassBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      errorClass_ = value;
      bitField0_ |= 0x00008000;
      onChanged();
      return this;
    }

    private Object ids_ = "";
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return Whether the ids field is set.
     */
    public boolean hasIds() {
      return ((bitField0_ & 0x00010000) != 0);
    }
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return The ids.
     */
    public String getIds() {
      Object ref = ids_;
      if (!(ref instanceof String)) {
        com.zoho.protobuf.ByteString bs =
            (com.zoho.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          ids_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return The bytes for ids.
     */
    public com.zoho.protobuf.ByteString
        getIdsBytes() {
      Object ref = ids_;
      if (ref instanceof String) {
        com.zoho.protobuf.ByteString b = 
            com.zoho.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        ids_ = b;
        return b;
      } else {
        return (com.zoho.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @param value The ids to set.
     * @return This builder for chaining.
     */
    public Builder setIds(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      ids_ = value;
      bitField0_ |= 0x00010000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @return This builder for chaining.
     */
    public Builder clearIds() {
      ids_ = getDefaultInstance().getIds();
      bitField0_ = (bitField0_ & ~0x00010000);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * optional string ids = 17;
     * </pre>
     *
     * <code>optional string ids = 17;</code>
     * @param value The bytes for ids to set.
     * @return This builder for chaining.
     */
    public Builder setIdsBytes(
        com.zoho.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      ids_ = value;
      bitField0_ |= 0x00010000;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:resource.PBRepresentation)
  }

  // @@protoc_insertion_point(class_scope:resource.PBRepresentation)
  private static final PBRepresentation DEFAULT_INSTANCE;
  static {
    // No field present and every list empty. Shared by all getDefaultInstance() callers and
    // compared by identity in toBuilder and mergeFrom.
    DEFAULT_INSTANCE = new PBRepresentation();
  }

  public static PBRepresentation getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The public field is deprecated; parser() and getParserForType() return this same instance.
   */
  @Deprecated
  public static final Parser<PBRepresentation>
      PARSER = new AbstractParser<PBRepresentation>() {
    @Override
    public PBRepresentation parsePartialFrom(
        com.zoho.protobuf.CodedInputStream input,
        com.zoho.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Fills a fresh builder and returns buildPartial() without checking required fields. On any
      // failure the fields read so far travel with the exception as the unfinished message.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        // A missing required field met while parsing is reported as an
        // InvalidProtocolBufferException like every other failure.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Plain I/O failures are wrapped as well, so this method only ever throws
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static Parser<PBRepresentation> parser() {
    return PARSER;
  }

  @Override
  public Parser<PBRepresentation> getParserForType() {
    return PARSER;
  }

  @Override
  public PBRepresentation getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  }

  private static final Descriptors.Descriptor
    internal_static_resource_PBRepresentation_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_resource_PBRepresentation_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_resource_PBRepresentation_Range_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_resource_PBRepresentation_Range_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Filled once by the static block below. The message classes reach their descriptors through
   * this class's static fields, which triggers the block before any descriptor is read.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor of the whole proto file. Every field number, type and name in it
    // must agree with the accessors, tags and bit layouts in this class.
    String[] descriptorData = {
      "\n\024representation.proto\022\010resource\"\255\004\n\020PBR" +
      "epresentation\022\024\n\014resourceType\030\001 \002(\t\022\030\n\020h" +
      "ttpResponseCode\030\002 \001(\005\022\022\n\nerrorCause\030\003 \001(" +
      "\t\022A\n\016responseHeader\030\004 \003(\0132).resource.PBR" +
      "epresentation.ResponseHeader\0226\n\014currentR" +
      "ange\030\005 \001(\0132 .resource.PBRepresentation.Ra" +
      "nge\022\022\n\ntotalCount\030\006 \001(\003\022\026\n\016representatio" +
      "n\030\007 \003(\014\022\021\n\terrorCode\030\010 \001(\t\022\023\n\013errorColum" +
      "n\030\t \003(\t\022\017\n\007hitFrom\030\n \001(\t\022\021\n\ttimeTaken\030\013 " +
      "\001(\005\022\025\n\rerrorResource\030\014 \001(\t\022\020\n\010response\030\r" +
      " \001(\t\022\030\n\020localizedMessage\030\016 \001(\t\022\026\n\016except" +
      "ionClass\030\017 \001(\t\022\022\n\nerrorClass\030\020 \001(\t\022\013\n\003id" +
      "s\030\021 \001(\t\032+\n\005Range\022\r\n\005start\030\001 \002(\005\022\023\n\013noOfR" +
      "esults\030\002 \002(\005\0329\n\016ResponseHeader\022\022\n\nheader" +
      "Name\030\001 \002(\t\022\023\n\013headerValue\030\002 \002(\tB(\n\021com.z" +
      "oho.resourceB\023RepresentationProto"
    };
    // The empty array means this file depends on no other proto file.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Index 0 is the first top-level message declared in the file; these lookups rely on
    // declaration order.
    internal_static_resource_PBRepresentation_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are listed in field-number order and must match the accessor names. The reflective
    // table resolves getResourceType, hasResourceType and the rest from them when it is first
    // used.
    internal_static_resource_PBRepresentation_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_PBRepresentation_descriptor,
        new String[] { "ResourceType", "HttpResponseCode", "ErrorCause", "ResponseHeader", "CurrentRange", "TotalCount", "Representation", "ErrorCode", "ErrorColumn", "HitFrom", "TimeTaken", "ErrorResource", "Response", "LocalizedMessage", "ExceptionClass", "ErrorClass", "Ids", });
    // Nested types are taken in declaration order, with Range at 0 and ResponseHeader at 1;
    // swapping them would bind each class to the other's descriptor.
    internal_static_resource_PBRepresentation_Range_descriptor =
      internal_static_resource_PBRepresentation_descriptor.getNestedTypes().get(0);
    internal_static_resource_PBRepresentation_Range_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_PBRepresentation_Range_descriptor,
        new String[] { "Start", "NoOfResults", });
    internal_static_resource_PBRepresentation_ResponseHeader_descriptor =
      internal_static_resource_PBRepresentation_descriptor.getNestedTypes().get(1);
    internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_PBRepresentation_ResponseHeader_descriptor,
        new String[] { "HeaderName", "HeaderValue", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
