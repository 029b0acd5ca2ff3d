#!/usr/bin/env bash
# Starts the stand-in world in a run folder (default: run/ at the project root): the web stand-in
# (Twitch, DecAPI, update API, register file server, Discord) and the Minecraft server stand-in with
# the plug-in and the PlaceholderAPI stand-in in plugins/. Both read console lines appended to
# run/web.in and run/server.in and write to run/web.log and run/server.log. Build first (README).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
run=$(mkdir -p "${1:-$root/run}" && cd "${1:-$root/run}" && pwd)
mkdir -p "$run/plugins/StreamingDrops"
cp "$root/plugin/target/StreamingDrops.jar" "$root/stubs/placeholderapi/target/placeholderapi-standin-1.0.0.jar" "$run/plugins/"
settings=$run/plugins/StreamingDrops/settings.yml
[ -f "$settings" ] || printf 'Discord:\n  SendLiveMessage: true\n  Webhook_Url: https://discord.com/api/webhooks/standin/standin\n' > "$settings"
# the register file is encrypted with the plug-in's first author as password
author=$(sed -n 's/^authors: \[\([^],]*\).*/\1/p' "$root/src/main/resources/plugin.yml")
jvm=(-Djdk.net.hosts.file="$root/stubs/web/hosts" -Dstandin.keystore="$run/standin-keys.p12"
     -Djavax.net.ssl.trustStore="$run/standin-keys.p12" -Djavax.net.ssl.trustStorePassword=changeit)
cd "$run"
: > web.in; : > web.log; : > server.in
tail -f web.in | java "${jvm[@]}" -jar "$root/stubs/web/target/web-standin-1.0.0.jar" standinbot standin-token "$author" > web.log 2>&1 &
until grep -q "listening" web.log; do sleep 0.5; done
tail -f server.in | java "${jvm[@]}" -jar "$root/stubs/server/target/server-standin-1.0.0.jar" > server.log 2>&1 &
echo "Started in $run: append console lines to web.in and server.in, read web.log and server.log."
