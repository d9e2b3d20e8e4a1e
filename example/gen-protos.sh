#!/bin/bash
# Remakes the resource protos of the example's modules with the project's own tools:
# ResourceMetaDataGenerator (data dictionary -> .proto + <module>-resources/*-classname.properties),
# protoc 3.25.8, then ProtoClassRenamingTool (com.google.protobuf -> com.zoho.protobuf).
# Run from the repository root after `mvn -B clean verify` (or set CP and PROTOC).
# Arguments: the modules (folders of example/conf); default: example Accounts Tenant.
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
CP=${CP:-$ROOT/framework/target/framework-1.0-SNAPSHOT.jar:$(cat "$ROOT/framework/target/classpath.txt")}
PROTOC=${PROTOC:-/tmp/protoc/protoc-3.25.8-linux-x86_64.exe}
OUT=$(mktemp -d)
trap 'rm -rf "$OUT"' EXIT

for MODULE in ${*:-example Accounts Tenant}; do
    PKG=$(echo "$MODULE" | tr 'A-Z' 'a-z')
    java -Dconf.dir="$ROOT/example/conf" -Dcom.zoho.resource.modulename="$MODULE" -Dproto.out.dir="$OUT/$MODULE/gen" \
         -cp "$CP" com.zoho.resource.metadata.internal.ResourceMetaDataGenerator
    mkdir -p "$OUT/$MODULE/java" "$ROOT/example/src/main/java/com/zoho/$PKG"
    for proto in "$OUT/$MODULE"/gen/*.proto; do
        "$PROTOC" --java_out="$OUT/$MODULE/java" -I "$OUT/$MODULE/gen" "$(basename "$proto")"
    done
    for f in "$OUT/$MODULE"/java/com/zoho/"$PKG"/*.java; do
        java -cp "$CP" com.zoho.resource.metadata.internal.ProtoClassRenamingTool "$f" \
             "$ROOT/example/src/main/java/com/zoho/$PKG/$(basename "$f")"
    done
    mkdir -p "$ROOT/example/src/main/resources/$PKG-resources"
    cp "$OUT/$MODULE"/gen/"$PKG"-resources/*.properties "$ROOT/example/src/main/resources/$PKG-resources/"
    echo "Protos of $MODULE remade in example/src/main/java/com/zoho/$PKG and example/src/main/resources/$PKG-resources"
done
