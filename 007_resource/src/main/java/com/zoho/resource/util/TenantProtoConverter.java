package com.zoho.resource.util;

import com.zoho.protobuf.Descriptors;
import com.zoho.protobuf.Message;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.TenantContext;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts protobuf messages between tenant (Tenant*) and non-tenant resource message types.
 * <p>
 * <b>Convert to tenant</b> (e.g. PersonalityProto → TenantAgentResourceProto.TenantPersonality):
 * <ul>
 *   <li>Tenant target message class: {@code com.zoho.tenant.TenantAgentResourceProto.Tenant<ResourceName>} (nested).</li>
 *   <li>Message and repeated fields use {@code tenant} prefix (e.g. status → tenantStatus). Other fields map by same name.</li>
 * </ul>
 * <p>
 * <b>Convert from tenant</b> (e.g. TenantPersonality → PersonalityProto):
 * <ul>
 *   <li>Non-tenant target message class: {@code com.zoho.accounts.AgentResourceProto.<ResourceName>} (nested).</li>
 *   <li>{@code tenant<Name>} is mapped back to {@code name}; other fields map by same name.</li>
 * </ul>
 * <p>
 * The parent field (number 101) is not copied directly; it is rebuilt on the target from the collected ancestor keys.
 */
public final class TenantProtoConverter {

    private static final Logger LOGGER = Logger.getLogger(TenantProtoConverter.class.getName());

    /**
     * Fully qualified name of the outer tenant proto class.
     * Inner Tenant* message classes are nested under this (e.g. TenantAgentResourceProto$TenantPersonality).
     */
    private static final String TENANT_AGENT_RESOURCE_PROTO_CLASS = "com.zoho.tenant.TenantAgentResourceProto";
    /**
     * Fully qualified name of the non-tenant outer proto class.
     */
    private static final String AGENT_RESOURCE_PROTO_CLASS = "com.zoho.accounts.AgentResourceProto";

    private static final String ACCOUNTS_MODULE = "accounts";
    /**
     * Entries are never evicted; there is one per descriptor seen.
     */
    private static final ConcurrentHashMap<Descriptors.Descriptor, Set<String>> KEY_FIELDS_CACHE = new ConcurrentHashMap<>();

    /** Field number of the "parent" field (parent context). */
    private static final int PARENT_FIELD_NUMBER = 101;

    /** Cache: (source descriptor, target descriptor) -> source field -> target field. */
    private static final ConcurrentHashMap<DescriptorPair, Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor>> FIELD_MAPPING_CACHE = new ConcurrentHashMap<>();
    /** Cache: (tenant descriptor, non-tenant descriptor) -> tenant field -> non-tenant field. */
    private static final ConcurrentHashMap<DescriptorPair, Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor>> FIELD_MAPPING_FROM_TENANT_CACHE = new ConcurrentHashMap<>();
    /** Cache: tenant message simple name -> tenant message class (e.g. TenantBusinessHour -> class). */
    private static final ConcurrentHashMap<String, Class<? extends Message>> TENANT_MESSAGE_CLASS_CACHE = new ConcurrentHashMap<>();
    /** Cache: non-tenant message simple name -> non-tenant message class. */
    private static final ConcurrentHashMap<String, Class<? extends Message>> NON_TENANT_MESSAGE_CLASS_CACHE = new ConcurrentHashMap<>();

    /**
     * This is the cache key for a field mapping. Equality and hash use both descriptors, so
     * swapping source and target gives a different entry.
     */
    private static final class DescriptorPair {
        private final Descriptors.Descriptor source;
        private final Descriptors.Descriptor target;

        DescriptorPair(Descriptors.Descriptor source, Descriptors.Descriptor target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DescriptorPair)) return false;
            DescriptorPair that = (DescriptorPair) o;
            return source.equals(that.source) && target.equals(that.target);
        }

        @Override
        public int hashCode() {
            return 31 * source.hashCode() + target.hashCode();
        }

    }

    /** Holds ancestor key values (e.g. business_hour_id, service_id) for building parent context. */
    private static final class AncestorContext {
        /**
         * Each field name holds one value. A later put with the same name overwrites the earlier
         * one, so a nearer container's key replaces an outer one with that name.
         */
        private final Map<String, Object> keys = new HashMap<>();

        void put(String name, Object value) { keys.put(name, value); }
        Set<Map.Entry<String, Object>> entrySet() { return keys.entrySet(); }
        /**
         * The map is new, so keys added to the copy do not reach this context, while the values
         * themselves are shared.
         */
        AncestorContext copy() {
            AncestorContext c = new AncestorContext();
            c.keys.putAll(keys);
            return c;
        }
    }

    private TenantProtoConverter() {
    }

    /**
     * Converts the source message (non-tenant resource message) into the target builder (tenant message).
     *
     * @param source      non-tenant resource message (e.g. AgentResourceProto.PersonalityProto)
     * @param targetBuilder builder for the tenant message (e.g. TenantAgentResourceProto.TenantPersonality)
     */
    public static void convertToTenant(Message source, Message.Builder targetBuilder) {
        // The tenant name is read once here from TenantContext and passed down to every nested
        // level. It is null without a tenant context.
        convertToTenant(source, targetBuilder, getTenantNameOrNull(), new AncestorContext());
    }

    /**
     * Converts a non-tenant resource message to the corresponding tenant message.
     * No-op if source is null or resourceName is empty.
     *
     * @param resourceName non-tenant resource name (e.g. "Personality")
     * @param source       non-tenant message (e.g. AgentResourceProto.PersonalityProto)
     * @return tenant message, or the original source when conversion params are missing or the tenant type is unknown
     */
    public static Message convertToTenant(String resourceName, Message source) {
        // The input is returned unchanged, so the caller can get back a non-tenant message. The
        // same happens when the tenant type cannot be resolved.
        if (source == null || resourceName == null || resourceName.isEmpty()) {
            return source;
        }
        // The name is prefixed as given, with no normalization, so it must be the non-tenant name.
        // "Personality" resolves TenantPersonality, while "TenantPersonality" would look for
        // TenantTenantPersonality.
        String tenantTypeName = "Tenant" + resourceName;
        Message.Builder tenantBuilder = newTenantMessageBuilder(tenantTypeName);
        if (tenantBuilder == null) {
            LOGGER.log(Level.WARNING, "Unable to resolve tenant message for resource {0}", resourceName);
            return source;
        }
        convertToTenant(source, tenantBuilder);
        return tenantBuilder.build();
    }

    /**
     * Converts a tenant resource message to the corresponding non-tenant message.
     * No-op if source is null or resourceName is empty.
     *
     * @param resourceName non-tenant resource name (e.g. "Personality")
     * @param source       tenant message (e.g. TenantAgentResourceProto.TenantPersonality)
     * @return non-tenant message, or the original source when conversion params are missing or the type is unknown
     */
    public static Message convertFromTenant(String resourceName, Message source) {
        if (source == null || resourceName == null || resourceName.isEmpty()) {
            return source;
        }
        // Either form is accepted: "TenantPersonality" and "Personality" both resolve to the
        // nested class named Personality.
        String nonTenantName = normalizeNonTenantResourceName(resourceName);
        Message.Builder nonTenantBuilder = newNonTenantMessageBuilder(nonTenantName);
        if (nonTenantBuilder == null) {
            LOGGER.log(Level.WARNING, "Unable to resolve non-tenant message for resource {0}", resourceName);
            return source;
        }
        convertFromTenant(source, nonTenantBuilder);
        return nonTenantBuilder.build();
    }

    /**
     * Converts the source tenant message (e.g. TenantAgentResourceProto.TenantPersonality) into the target builder
     * (e.g. PersonalityProto). Mirrors {@link #convertToTenant(Message, Message.Builder)} for the reverse direction:
     * nested Tenant* messages and repeated message fields are converted to the corresponding non-tenant message types;
     * the parent context is rebuilt from the ancestor keys found in the source parent.
     *
     * @param source        tenant resource message
     * @param targetBuilder builder for the non-tenant message
     */
    public static void convertFromTenant(Message source, Message.Builder targetBuilder) {
        convertFromTenant(source, targetBuilder, new AncestorContext());
    }

    private static void convertFromTenant(Message source, Message.Builder targetBuilder, AncestorContext ancestors) {
        Descriptors.Descriptor sourceDesc = source.getDescriptorForType();
        Descriptors.Descriptor targetDesc = targetBuilder.getDescriptorForType();

        Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> fieldMapping =
                getFieldMappingFromTenant(sourceDesc, targetDesc);

        // Collect ancestor keys from the source parent that also exist on the target parent type.
        try {
            Descriptors.FieldDescriptor sourceParentFd = sourceDesc.findFieldByNumber(PARENT_FIELD_NUMBER);
            if (sourceParentFd != null && source.hasField(sourceParentFd)) {
                Message sourceParent = (Message) source.getField(sourceParentFd);
                // Keys are added to the caller's context before the copy below, so nested messages
                // also inherit the keys from this message's parent. Only non-repeated fields that
                // exist by name on the target parent type are taken.
                collectAncestorKeysFromParent(sourceParent, targetBuilder, ancestors);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to extract parent context: {0}", e.getMessage());
        }

        // This message's own key values go into this copy, so they reach nested messages but not
        // this level's parent.
        AncestorContext childAncestors = ancestors.copy();

        for (Descriptors.FieldDescriptor sourceFd : sourceDesc.getFields()) {
            // The parent is not copied; it is rebuilt at the end from the collected ancestor keys.
            if (sourceFd.getNumber() == PARENT_FIELD_NUMBER) {
                continue;
            }
            Descriptors.FieldDescriptor targetFd = fieldMapping.get(sourceFd);
            if (targetFd == null) {
                continue;
            }

            // A failing field is logged and skipped, and the remaining fields are still copied.
            // For a repeated field, elements added before the failure stay on the target.
            try {
                if (sourceFd.isRepeated()) {
                    copyRepeatedFieldFromTenant(source, sourceFd, targetBuilder, targetFd, childAncestors);
                } else {
                    copyFieldFromTenant(source, sourceDesc, sourceFd, targetBuilder, targetFd, childAncestors);
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Failed to copy field {0}: {1}", new Object[]{sourceFd.getName(), e.getMessage()});
            }
        }

        // By this point, ancestors already holds the keys read from the source parent at the top
        // of this method. They carry over into the rebuilt non-tenant parent.
        buildParentContextFromTenant(targetBuilder, ancestors);
    }

    private static void convertToTenant(Message source, Message.Builder targetBuilder, String tenantName,
                                        AncestorContext ancestors) {
        Descriptors.Descriptor sourceDesc = source.getDescriptorForType();
        Descriptors.Descriptor targetDesc = targetBuilder.getDescriptorForType();

        Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> fieldMapping =
                getFieldMapping(sourceDesc, targetDesc);

        // Children get a copy, so this level's parent is built only from the ancestors passed in.
        AncestorContext childAncestors = ancestors.copy();

        for (Descriptors.FieldDescriptor sourceFd : sourceDesc.getFields()) {
            // The parent is skipped here as well and rebuilt by buildParentContext.
            if (sourceFd.getNumber() == PARENT_FIELD_NUMBER) {
                continue;
            }
            Descriptors.FieldDescriptor targetFd = fieldMapping.get(sourceFd);
            if (targetFd == null) {
                continue;
            }

            // A failing field is logged and skipped, and the remaining fields are still copied.
            // For a repeated field, elements added before the failure stay on the target.
            try {
                if (sourceFd.isRepeated()) {
                    copyRepeatedField(source, sourceFd, targetBuilder, targetFd, tenantName, childAncestors);
                } else {
                    copyField(source, sourceDesc, sourceFd, targetBuilder, targetFd, tenantName, childAncestors);
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Failed to copy field {0}: {1}", new Object[]{sourceFd.getName(), e.getMessage()});
            }
        }

        // The parent is built from the context passed in, not from childAncestors. This message's
        // own key values therefore never appear in its own parent; they only reach its nested
        // messages.
        buildParentContext(targetBuilder, tenantName, ancestors);
    }

    private static void copyField(Message source, Descriptors.Descriptor sourceDesc, Descriptors.FieldDescriptor sourceFd, Message.Builder targetBuilder,
                                  Descriptors.FieldDescriptor targetFd, String tenantName, AncestorContext ancestors) {
        // Unset fields are skipped, so the target keeps its default and the value is not recorded
        // as a key.
        if (!source.hasField(sourceFd)) {
            return;
        }
        Object value = source.getField(sourceFd);

        if (sourceFd.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            Message nestedSource = (Message) value;
            Message.Builder nestedBuilder = targetBuilder.newBuilderForField(targetFd);
            AncestorContext nestedAncestors = ancestors.copy();
            // Every field of the enclosing message is scanned, not only those copied so far. The
            // nested parent gets the container's identifiers whatever the field order.
            collectAncestorKeys(source, nestedAncestors);
            convertToTenant(nestedSource, nestedBuilder, tenantName, nestedAncestors);
            targetBuilder.setField(targetFd, nestedBuilder.build());
        } else {
            targetBuilder.setField(targetFd, value);
            // Only non-message fields can become keys. The key goes into the context the caller
            // handed in, which is the children's copy.
            if (isKeyField(sourceDesc, sourceFd)) {
                ancestors.put(sourceFd.getName(), value);
            }
        }
    }

    private static void copyFieldFromTenant(Message source, Descriptors.Descriptor sourceDesc, Descriptors.FieldDescriptor sourceFd,
                                            Message.Builder targetBuilder, Descriptors.FieldDescriptor targetFd,
                                            AncestorContext ancestors) {
        if (!source.hasField(sourceFd)) {
            return;
        }
        Object value = source.getField(sourceFd);

        if (sourceFd.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            Message nestedSource = (Message) value;
            Message.Builder nestedBuilder = targetBuilder.newBuilderForField(targetFd);
            AncestorContext nestedAncestors = ancestors.copy();
            collectAncestorKeys(source, nestedAncestors);
            convertFromTenant(nestedSource, nestedBuilder, nestedAncestors);
            targetBuilder.setField(targetFd, nestedBuilder.build());
        } else {
            targetBuilder.setField(targetFd, value);
            if (isKeyField(sourceDesc, sourceFd)) {
                ancestors.put(sourceFd.getName(), value);
            }
        }
    }

    private static void copyRepeatedField(Message source, Descriptors.FieldDescriptor sourceFd,
                                          Message.Builder targetBuilder, Descriptors.FieldDescriptor targetFd,
                                          String tenantName, AncestorContext ancestors) {
        // An empty list returns before any keys are collected, and nothing is added to the target.
        int count = source.getRepeatedFieldCount(sourceFd);
        if (count == 0) {
            return;
        }

        if (sourceFd.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            // Collect the source's keys once, before the loop, for all elements
            AncestorContext nestedAncestors = ancestors.copy();
            collectAncestorKeys(source, nestedAncestors);
            for (int i = 0; i < count; i++) {
                Message nestedSource = (Message) source.getRepeatedField(sourceFd, i);
                Message.Builder nestedBuilder = targetBuilder.newBuilderForField(targetFd);
                convertToTenant(nestedSource, nestedBuilder, tenantName, nestedAncestors);
                targetBuilder.addRepeatedField(targetFd, nestedBuilder.build());
            }
        } else {
            // Repeated scalars are added one by one and are never treated as keys.
            for (int i = 0; i < count; i++) {
                Object value = source.getRepeatedField(sourceFd, i);
                targetBuilder.addRepeatedField(targetFd, value);
            }
        }
    }

    private static void copyRepeatedFieldFromTenant(Message source, Descriptors.FieldDescriptor sourceFd,
                                                    Message.Builder targetBuilder, Descriptors.FieldDescriptor targetFd,
                                                    AncestorContext ancestors) {
        int count = source.getRepeatedFieldCount(sourceFd);
        if (count == 0) {
            return;
        }

        if (sourceFd.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            // As in the to-tenant direction, the enclosing message's keys are collected once for
            // all elements.
            AncestorContext nestedAncestors = ancestors.copy();
            collectAncestorKeys(source, nestedAncestors);
            for (int i = 0; i < count; i++) {
                Message nestedSource = (Message) source.getRepeatedField(sourceFd, i);
                Message.Builder nestedBuilder = targetBuilder.newBuilderForField(targetFd);
                convertFromTenant(nestedSource, nestedBuilder, nestedAncestors.copy());
                targetBuilder.addRepeatedField(targetFd, nestedBuilder.build());
            }
        } else {
            for (int i = 0; i < count; i++) {
                Object value = source.getRepeatedField(sourceFd, i);
                targetBuilder.addRepeatedField(targetFd, value);
            }
        }
    }

    /**
     * Builds a new parent message from the tenant name and the ancestors (only with fields that exist in the
     * target parent type), then sets it on the parent field.
     */
    private static void buildParentContext(Message.Builder targetBuilder, String tenantName,
                                           AncestorContext ancestors) {
        Descriptors.Descriptor targetDesc = targetBuilder.getDescriptorForType();
        Descriptors.FieldDescriptor parentFd = targetDesc.findFieldByNumber(PARENT_FIELD_NUMBER);

        if (parentFd == null || parentFd.getJavaType() != Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            return;
        }

        // Build parent from ancestors only (not from target builder) so parent context = collected keys only.
        Message.Builder parentBuilder = targetBuilder.newBuilderForField(parentFd);
        Descriptors.Descriptor parentDesc = parentBuilder.getDescriptorForType();
        Descriptors.FieldDescriptor tenantNameFd = parentDesc.findFieldByName("tenant_name");
        // tenant_name stays unset when there is no tenant context or when the parent type has no
        // such field.
        if (tenantNameFd != null && tenantName != null) {
            parentBuilder.setField(tenantNameFd, tenantName);
        }
        for (Map.Entry<String, Object> e : ancestors.entrySet()) {
            Descriptors.FieldDescriptor ancestorFd = parentDesc.findFieldByName(e.getKey());
            if (ancestorFd != null && e.getValue() != null) {
                parentBuilder.setField(ancestorFd, e.getValue());
            }
        }
        // The parent is always set here, even when none of its fields were filled. The from-tenant
        // direction leaves an empty parent unset instead.
        targetBuilder.setField(parentFd, parentBuilder.build());
    }

    /**
     * Builds the non-tenant parent field from the collected ancestor values, skipping tenant_name.
     * The parent is set only when at least one field was filled.
     */
    private static void buildParentContextFromTenant(Message.Builder targetBuilder, AncestorContext ancestors) {
        Descriptors.Descriptor targetDesc = targetBuilder.getDescriptorForType();
        Descriptors.FieldDescriptor parentFd = targetDesc.findFieldByNumber(PARENT_FIELD_NUMBER);

        if (parentFd == null || parentFd.getJavaType() != Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            return;
        }

        Message.Builder parentBuilder = targetBuilder.newBuilderForField(parentFd);
        Descriptors.Descriptor parentDesc = parentBuilder.getDescriptorForType();
        for (Map.Entry<String, Object> e : ancestors.entrySet()) {
            // tenant_name belongs to the tenant side and is never written into the non-tenant
            // parent.
            if ("tenant_name".equals(e.getKey())) {
                continue;
            }
            Descriptors.FieldDescriptor ancestorFd = parentDesc.findFieldByName(e.getKey());
            if (ancestorFd != null && e.getValue() != null) {
                parentBuilder.setField(ancestorFd, e.getValue());
            }
        }
        Message parentMessage = parentBuilder.build();
        // An empty parent is left unset, so a non-tenant message with no collected ancestors
        // carries no parent field.
        if (!parentMessage.getAllFields().isEmpty()) {
            targetBuilder.setField(parentFd, parentMessage);
        }
    }

    /**
     * Scans source message fields for key fields (resource identifiers). Only key fields are added to ancestors;
     * the rest of the message's fields are not.
     */
    private static void collectAncestorKeys(Message source, AncestorContext ancestors) {
        Descriptors.Descriptor desc = source.getDescriptorForType();
        for (Descriptors.FieldDescriptor fd : desc.getFields()) {
            if (isKeyField(desc, fd) && source.hasField(fd)) {
                ancestors.put(fd.getName(), source.getField(fd));
            }
        }
    }

    private static void collectAncestorKeysFromParent(Message parentMessage, Message.Builder targetBuilder, AncestorContext ancestors) {
        if (parentMessage == null) {
            return;
        }

        Descriptors.Descriptor targetDesc = targetBuilder.getDescriptorForType();
        Descriptors.FieldDescriptor targetParentFd = targetDesc.findFieldByNumber(PARENT_FIELD_NUMBER);
        if (targetParentFd == null || targetParentFd.getJavaType() != Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            return;
        }

        Message.Builder targetParentBuilder = targetBuilder.newBuilderForField(targetParentFd);
        Descriptors.Descriptor targetParentDesc = targetParentBuilder.getDescriptorForType();
        Descriptors.Descriptor parentDesc = parentMessage.getDescriptorForType();
        for (Descriptors.FieldDescriptor fd : parentDesc.getFields()) {
            if (fd.isRepeated() || !parentMessage.hasField(fd)) {
                continue;
            }
            String fieldName = fd.getName();
            // tenant_name is skipped here too, so it never enters the context in the from-tenant
            // direction.
            if ("tenant_name".equals(fieldName)) {
                continue;
            }
            if (targetParentDesc.findFieldByName(fieldName) != null) {
                ancestors.put(fieldName, parentMessage.getField(fd));
            }
        }
    }

    /** Resource key fields (identifiers) used for ancestors — only these are collected/used. */
    private static boolean isKeyField(Descriptors.Descriptor sourceDesc, Descriptors.FieldDescriptor fieldDescriptor) {
        if (sourceDesc == null || fieldDescriptor == null) {
            return false;
        }
        Set<String> keyFields = getKeyFields(sourceDesc);
        if (keyFields.isEmpty()) {
            return false;
        }
        String fieldName = fieldDescriptor.getName();
        // The identifier and the field name are both lower-cased with Locale.ROOT, so identifier
        // "Service_Id" matches field "service_id".
        return fieldName != null && keyFields.contains(fieldName.toLowerCase(Locale.ROOT));
    }

    private static Set<String> getKeyFields(Descriptors.Descriptor sourceDesc) {
        // The result is cached per descriptor even when it is empty, so a resource whose metadata
        // is missing at first lookup keeps no key fields for as long as the class is loaded.
        // Tenant descriptor names are normalized first, so TenantPersonality and Personality both
        // look up "Personality".
        return KEY_FIELDS_CACHE.computeIfAbsent(sourceDesc, desc -> {
            String resourceName = normalizeNonTenantResourceName(desc.getName());
            if (resourceName == null || resourceName.isEmpty()) {
                return Collections.emptySet();
            }
            // Metadata is always looked up under the "accounts" module, in both directions.
            ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(ACCOUNTS_MODULE, resourceName);
            if (rmd == null) {
                return Collections.emptySet();
            }
            Set<String> keys = new HashSet<>();
            // A resource has at most one key field here: its metadata identifier.
            if (rmd.hasIdentifier() && rmd.getIdentifier() != null) {
                keys.add(rmd.getIdentifier().toLowerCase(Locale.ROOT));
            }
            return keys.isEmpty() ? Collections.emptySet() : keys;
        });
    }

    private static Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> getFieldMapping(Descriptors.Descriptor sourceDesc,
                                                                                                   Descriptors.Descriptor targetDesc) {
        DescriptorPair key = new DescriptorPair(sourceDesc, targetDesc);
        // The mapping is built once per descriptor pair and then only read, so the HashMap is not
        // modified after it is cached.
        return FIELD_MAPPING_CACHE.computeIfAbsent(key, k -> buildFieldMapping(sourceDesc, targetDesc));
    }

    private static Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> getFieldMappingFromTenant(
            Descriptors.Descriptor sourceDesc, Descriptors.Descriptor targetDesc) {
        DescriptorPair key = new DescriptorPair(sourceDesc, targetDesc);
        return FIELD_MAPPING_FROM_TENANT_CACHE.computeIfAbsent(key,
                k -> buildFieldMappingFromTenant(sourceDesc, targetDesc));
    }

    /**
     * For each field in source: same name for field number 101 (parent) and for non-message, non-repeated fields.
     * Other message fields and all repeated fields map to tenant<FieldName>.
     */
    private static Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> buildFieldMapping(
            Descriptors.Descriptor sourceDesc, Descriptors.Descriptor targetDesc) {
        Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> mapping = new HashMap<>();

        for (Descriptors.FieldDescriptor sourceFd : sourceDesc.getFields()) {
            String sourceName = sourceFd.getName();
            Descriptors.FieldDescriptor targetFd = null;

            boolean isMessage = sourceFd.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE;
            boolean isRepeated = sourceFd.isRepeated();

            // Scalars, enums and the parent field map by the same name. Message fields and all
            // repeated fields, repeated scalars included, take the tenant prefix. Only the first
            // letter is raised, so "status" becomes "tenantStatus" but "business_hour" becomes
            // "tenantBusiness_hour". A source field with no target field of that name is left out
            // of the map and is never copied.
            if ((!isMessage && !isRepeated) || sourceFd.getNumber() == PARENT_FIELD_NUMBER) {
                // Non-tenant scalar/enum/oneof field or parent field: match by exact field name.
                targetFd = targetDesc.findFieldByName(sourceName);
            } else {
                // Nested message or repeated field: handle tenant naming
                String tenantFieldName = "tenant" + toPascalCase(sourceName);
                targetFd = targetDesc.findFieldByName(tenantFieldName);
            }

            if (targetFd != null) {
                mapping.put(sourceFd, targetFd);
            }
        }
        return mapping;
    }

    // Reverse mapping for tenant -> non-tenant conversion
    private static Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> buildFieldMappingFromTenant(
            Descriptors.Descriptor sourceDesc, Descriptors.Descriptor targetDesc) {
        Map<Descriptors.FieldDescriptor, Descriptors.FieldDescriptor> mapping = new HashMap<>();

        for (Descriptors.FieldDescriptor sourceFd : sourceDesc.getFields()) {
            String sourceName = sourceFd.getName();
            Descriptors.FieldDescriptor targetFd = null;
            boolean isMessage = sourceFd.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE;
            boolean isRepeated = sourceFd.isRepeated();

            if ((!isMessage && !isRepeated) || sourceFd.getNumber() == PARENT_FIELD_NUMBER) {
                // Non-tenant scalar/enum/oneof field or parent field: match by exact field name.
                targetFd = targetDesc.findFieldByName(sourceName);
            } else if (sourceName.startsWith("tenant") && sourceName.length() > 6) {
                // Message or repeated field: strip "tenant" prefix
                String baseName = sourceName.substring(6);
                // Any longer name that begins with "tenant" is stripped, so "tenantStatus" gives
                // "status" and "tenants" looks for "s". A bare "tenant" falls through to the
                // same-name branch.
                String targetFieldName = decapitalize(baseName);
                targetFd = targetDesc.findFieldByName(targetFieldName);
            } else {
                // Same name
                targetFd = targetDesc.findFieldByName(sourceName);
            }

            if (targetFd != null) {
                mapping.put(sourceFd, targetFd);
            }
        }

        return mapping;
    }

    /** Upper-cases the first character (e.g. status -> Status, attributes -> Attributes). */
    private static String toPascalCase(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        // Only the first character changes; underscores and the rest of the name are kept.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static String decapitalize(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Normalizes a (possibly tenant-prefixed) resource name to the non-tenant message name used for
     * ResourceMetaData lookup and KEY_FIELDS. Strips "Tenant" prefix so ZCRMSharingRule and
     * TenantZCRMSharingRule both map to ZCRMSharingRule.
     */
    private static String normalizeNonTenantResourceName(String resourceName) {
        if (resourceName == null) {
            return null;
        }
        // A bare "Tenant" is too short and is returned as is. For example, "TenantBusinessHour"
        // gives "BusinessHour".
        if (resourceName.startsWith("Tenant") && resourceName.length() > 6) {
            return resourceName.substring(6);
        }
        return resourceName;
    }

    /**
     * Obtains a builder for the tenant message type from TenantAgentResourceProto.Tenant<ResourceName>.
     * The class is loaded reflectively through the context class loader.
     */
    private static Message.Builder newTenantMessageBuilder(String tenantTypeName) {
        Class<? extends Message> messageClass = getTenantMessageClass(tenantTypeName);
        if (messageClass == null) {
            return null;
        }
        try {
            // newBuilder is a static factory on the generated message class, which is why it is
            // invoked with a null receiver.
            Method newBuilderMethod = messageClass.getMethod("newBuilder");
            return (Message.Builder) newBuilderMethod.invoke(null);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to create tenant builder for {0}: {1}", new Object[]{tenantTypeName, e.getMessage()});
            return null;
        }
    }

    /**
     * Obtains a builder for the non-tenant message type from AgentResourceProto.<ResourceName>.
     * The class is loaded reflectively through the context class loader.
     */
    private static Message.Builder newNonTenantMessageBuilder(String nonTenantTypeName) {
        Class<? extends Message> messageClass = getNonTenantMessageClass(nonTenantTypeName);
        if (messageClass == null) {
            return null;
        }
        try {
            Method newBuilderMethod = messageClass.getMethod("newBuilder");
            return (Message.Builder) newBuilderMethod.invoke(null);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to create non-tenant builder for {0}: {1}",
                    new Object[]{nonTenantTypeName, e.getMessage()});
            return null;
        }
    }

    /**
     * Resolves tenant message class by simple name (e.g. "TenantBusinessHour") from the nested structure
     * of TenantAgentResourceProto (e.g. TenantAgentResourceProto$TenantBusinessHour).
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Message> getTenantMessageClass(String tenantTypeName) {
        // Only successful lookups are cached. An unknown name reloads the root class, rescans its
        // nested classes and logs a warning on every call. The get-then-put is not atomic, but
        // concurrent callers resolve the same class.
        Class<? extends Message> cached = TENANT_MESSAGE_CLASS_CACHE.get(tenantTypeName);
        if (cached != null) {
            return cached;
        }
        Class<?> root = resolveClassByName(TENANT_AGENT_RESOURCE_PROTO_CLASS);
        if (root == null) {
            return null;
        }
        Class<?> found = findNestedClassBySimpleName(root, tenantTypeName);
        if (found != null && Message.class.isAssignableFrom(found)) {
            Class<? extends Message> messageClass = (Class<? extends Message>) found;
            TENANT_MESSAGE_CLASS_CACHE.put(tenantTypeName, messageClass);
            return messageClass;
        }
        return null;
    }

    /**
     * Resolves non-tenant message class by simple name (e.g. "PincodeProto") from AgentResourceProto.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Message> getNonTenantMessageClass(String nonTenantTypeName) {
        Class<? extends Message> cached = NON_TENANT_MESSAGE_CLASS_CACHE.get(nonTenantTypeName);
        if (cached != null) {
            return cached;
        }
        Class<?> root = resolveClassByName(AGENT_RESOURCE_PROTO_CLASS);
        if (root == null) {
            return null;
        }
        Class<?> found = findNestedClassBySimpleName(root, nonTenantTypeName);
        if (found != null && Message.class.isAssignableFrom(found)) {
            Class<? extends Message> messageClass = (Class<? extends Message>) found;
            NON_TENANT_MESSAGE_CLASS_CACHE.put(nonTenantTypeName, messageClass);
            return messageClass;
        }
        return null;
    }

    private static Class<?> findNestedClassBySimpleName(Class<?> root, String simpleName) {
        // The search is depth-first, and the first class with a matching simple name wins. If that
        // class is not a Message, the caller returns null rather than searching further.
        for (Class<?> nested : root.getDeclaredClasses()) {
            if (nested.getSimpleName().equals(simpleName)) {
                return nested;
            }
            Class<?> match = findNestedClassBySimpleName(nested, simpleName);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    private static Class<?> resolveClassByName(String className) {
        try {
            // This uses the calling thread's context class loader, so the proto classes must be
            // visible from the thread doing the conversion.
            return Thread.currentThread().getContextClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            LOGGER.log(Level.WARNING, "Failed to resolve class {0}: {1}", new Object[]{className, e.getMessage()});
            return null;
        }
    }

    private static String getTenantNameOrNull() {
        // Returns null when no tenant context is active.
        return TenantContext.hasTenantContext() ? TenantContext.getTenantName() : null;
    }
}
